package com.albetia.smalltrade;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
