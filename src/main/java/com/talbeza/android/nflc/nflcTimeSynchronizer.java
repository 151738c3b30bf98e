/*
 * Asks an NTP server over UDP for the offset between the local clock and the server's clock, in
 * milliseconds. It returns 0 for an empty or null address, a socket that fails to open, an I/O
 * error such as a timeout, or an offset that could not be computed. saveTimeDiff runs the offset
 * calculation on the server's reply.
 */
package com.talbeza.android.nflc;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

public final class nflcTimeSynchronizer {

    private static final String TAG = "NtpClient";

	/** NTP connection timeout in millisecond */
    private static final int TIMEOUT = 10000;

    public final long doSynchronization(String serverIp) {
    	if (serverIp == null || serverIp.length() == 0) {
    		Log.d(TAG, "Incorrect server IP.");
    		return 0;
    	}

        NTPUDPClient client = new NTPUDPClient();
        // This timeout must be set before open so that the socket it creates uses it.
        client.setDefaultTimeout(TIMEOUT);

        try {
			client.open();
		} catch (SocketException e) {
			e.printStackTrace();
			client.close();
			return 0;
		}

		long timeDiff = 0;
		try {
			InetAddress hostAddr = InetAddress.getByName(serverIp);

			Log.d(TAG, "NTP synchronization with " + hostAddr.getHostName() + "/" + hostAddr.getHostAddress());

			TimeInfo info = client.getTime(hostAddr);

			Long offset = saveTimeDiff(info);
			// A null offset is reported as 0, which callers cannot tell apart from a true zero
			// offset.
			timeDiff = offset != null ? offset : 0L;
		} catch (IOException e) {
			e.printStackTrace();
		}

		// This is reached after both success and an IOException, because the catch block does not
		// return.
		client.close();

		return timeDiff;
    }


	// Function returns the difference in milliseconds between the local system clock and the reference clock.
	// @return difference milliseconds
	public static Long saveTimeDiff(TimeInfo timeInfo) {
		timeInfo.computeDetails();
		Long offsetValue = timeInfo.getOffset();

		return offsetValue;
	}
}
