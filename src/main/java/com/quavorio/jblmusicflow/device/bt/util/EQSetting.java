/*
 * Decodes a received frame into one setting: byte 2 is the type, byte 3 is the value, and types 0
 * to 4 get a label.
 */
package com.quavorio.jblmusicflow.device.bt.util;

public class EQSetting {
    public byte type;
    public String description;
    public byte value;

    public EQSetting() {
    }


    public static EQSetting read(byte[] rev) {
        EQSetting eq = new EQSetting();
        // Needs at least four bytes or throws ArrayIndexOutOfBoundsException. Types 3 and 4 both
        // read "Room size", and any other type leaves description null.
        eq.type = rev[2];
        eq.value = rev[3];
        switch (eq.type) {
            case 0:
                eq.description = "Bass boost";
                break;
            case 1:
                eq.description = "Harman volume";
                break;
            case 2:
                eq.description = "Surround mode";
                break;
            case 3:
                eq.description = "Room size";
                break;
            case 4:
                eq.description = "Room size";
                break;
        }
        return eq;
    }
}
