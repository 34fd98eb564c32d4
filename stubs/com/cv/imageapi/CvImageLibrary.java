// Stand-in for the image analysis SDK's library switch.
package com.cv.imageapi;

public final class CvImageLibrary {
    private static volatile boolean sDebug;

    private CvImageLibrary() {
    }

    public static void setDebug(boolean debug) { sDebug = debug; }
}
