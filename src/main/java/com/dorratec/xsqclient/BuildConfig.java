package com.dorratec.xsqclient;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
