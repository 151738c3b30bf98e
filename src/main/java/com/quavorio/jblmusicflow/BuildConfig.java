package com.quavorio.jblmusicflow;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
