package com.neusoft.xbnote;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
