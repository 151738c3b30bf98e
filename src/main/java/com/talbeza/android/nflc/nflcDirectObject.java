/*
 * Wraps a native object handle given at construction; playOpen forwards it, the target device's
 * handle and this object to native code.
 */
package com.talbeza.android.nflc;

public class nflcDirectObject extends nflcObject {

    public nflcDirectObject(int id) {
        this.nflcInstanceID = id;
    }

    @Override
    public int playOpen(nflcDevice nflcDevice) {
        return nflcDmcDirectObjectPlayOpen(this.nflcInstanceID, nflcDevice.nflcInstanceID, this);
    }

    private static native int nflcDmcDirectObjectPlayOpen(int objectID, int deviceID, nflcDirectObject directObject);
}
