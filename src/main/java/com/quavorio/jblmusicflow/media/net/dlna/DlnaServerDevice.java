/*
 * Declares an empty public class with no members of its own.
 */
package com.quavorio.jblmusicflow.media.net.dlna;

public class DlnaServerDevice {
}
