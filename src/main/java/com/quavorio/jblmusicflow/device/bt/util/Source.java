/*
 * Maps a source-type byte to a label by its index in a static list that is filled once. Indices
 * 0–7 are fixed names, 8–15 are "HDMI 0 - 8" to "HDMI 7 - 8", and 16–22 are "HDMI ARC 0 - 8" to
 * "HDMI ARC 6 - 8".
 */
package com.quavorio.jblmusicflow.device.bt.util;

import java.util.ArrayList;

public class Source {
    public static ArrayList<String> mDescriptionArrayList = new ArrayList<String>();

    static {
        mDescriptionArrayList.add("Dock");
        mDescriptionArrayList.add("Airplay/DLNA");
        mDescriptionArrayList.add("Bluetooth");
        mDescriptionArrayList.add("Aux-in");
        mDescriptionArrayList.add("Optical");
        mDescriptionArrayList.add("Phono");
        mDescriptionArrayList.add("DLNA");
        mDescriptionArrayList.add("TV");

        for (int i = 0; i < 8; i++) {
            mDescriptionArrayList.add("HDMI " + i + " - 8");
        }

        for (int i = 0; i < 7; i++) {
            mDescriptionArrayList.add("HDMI ARC " + i + " - 8");
        }


    }

    byte sourceType;
    String description;


    public static String getDescriptionBySourceType(byte sourceType) {
        // sourceType must be 0–22. A byte of 128 or more arrives negative and, like 23 and above,
        // throws IndexOutOfBoundsException.
        return mDescriptionArrayList.get(sourceType);
    }

    public static byte getSourceTypeByDescription(String des) {
        // Unknown text gives -1. For example, "Bluetooth" gives 2.
        return (byte) mDescriptionArrayList.indexOf(des);
    }


}
