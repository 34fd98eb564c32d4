// Stand-in for the classifier SDK (outside code that no registry serves): only what the app calls.
package com.soldalix.util;

/** Debug level and dump directory of the classifier SDK. */
public final class DebugConfig {
    private static volatile int debugLevel;
    private static volatile String debugDir;

    private DebugConfig() {}

    public static void setDebugLevel(int level, String dir) {
        debugLevel = level;
        debugDir = dir;
    }

    public static int getDebugLevel() { return debugLevel; }

    public static String getDebugDir() { return debugDir; }
}
