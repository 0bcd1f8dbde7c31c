package com.motorola.blur.provider.datacollector;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
