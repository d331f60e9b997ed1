/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.dorratec.xsqclient;

public final class Manifest {
    public final static class permission {
        public static final String JPUSH_MESSAGE = "com.dorratec.xsqclient.permission.JPUSH_MESSAGE";
    }
}
