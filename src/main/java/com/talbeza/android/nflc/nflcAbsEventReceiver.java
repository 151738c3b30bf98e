package com.talbeza.android.nflc;

import android.os.Handler;

/**
 * Base of the nflc event receivers. The wrapper classes post every event to this handler; when
 * it returns null the event is logged and dropped.
 */
public interface nflcAbsEventReceiver {
    Handler getUIHandler();
}
