/*
 * Declares an empty class with no members or supertype.
 */
package com.quavorio.jblmusicflow.main;

public class BaseQSGActivity  {
}
