// Stand-in for the system's inner configuration wrapper: a plain Android configuration has no
// vendor theme, font-switch or icon fields, so they read as 0 and setting them does nothing.
package com.calvofen.inner.content.res;

import android.content.res.Configuration;

public class ConfigurationWrapper {
    public static int getAccessibleChanged(Configuration config) {
        return 0;
    }

    public static int getFlipFont(Configuration config) {
        return 0;
    }

    public static int getThemeChanged(Configuration config) {
        return 0;
    }

    public static long getThemeChangedFlags(Configuration config) {
        return 0L;
    }

    public static long getUxIconConfig(Configuration config) {
        return 0L;
    }

    public static void setAccessibleChanged(Configuration config, int value) {
    }

    public static void setThemeChangedFlags(Configuration config, long flags) {
    }

    public static void setUxIconConfig(Configuration config, long value) {
    }

    public static void setThemeChanged(Configuration config, int value) {
    }
}
