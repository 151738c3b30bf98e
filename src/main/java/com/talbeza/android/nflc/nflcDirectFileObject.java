/*
 * Wraps a native file-object handle given at construction; playOpen sends it with the device's
 * handle to a native call locked on this class.
 */
package com.talbeza.android.nflc;

public class nflcDirectFileObject extends nflcObject {

    public nflcDirectFileObject(int id) {
        this.nflcInstanceID = id;
    }

    @Override
    public int playOpen(nflcDevice nflcDevice) {
        return nflcDmcDirectFileObjectPlayOpen(this.nflcInstanceID, nflcDevice.nflcInstanceID, this);
    }

    private static synchronized native int nflcDmcDirectFileObjectPlayOpen(int objectID, int deviceID, nflcDirectFileObject fileObject);
}
