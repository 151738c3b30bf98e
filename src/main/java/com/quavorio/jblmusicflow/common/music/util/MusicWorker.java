package com.quavorio.jblmusicflow.common.music.util;

import android.os.HandlerThread;
import android.os.Process;

/**
 * Background thread with its own Looper, started as soon as it is made. Handlers built on
 * getLooper() run their work on it; quit() ends it.
 */
public class MusicWorker extends HandlerThread {

    public MusicWorker(String name) {
        super(name, Process.THREAD_PRIORITY_BACKGROUND);
        start();
    }
}
