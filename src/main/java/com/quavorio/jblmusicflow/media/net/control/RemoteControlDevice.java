/*
 * Declares an empty public class with no fields or methods.
 */
package com.quavorio.jblmusicflow.media.net.control;

public class RemoteControlDevice {
}
