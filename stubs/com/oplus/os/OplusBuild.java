// Stand-in for the phone's vendor OS version record. A plain Android phone runs no vendor OS, so
// its version and SDK levels are unknown (0) and its release name is empty.
package com.oplus.os;

public class OplusBuild {
    public static final int UNKNOWN = 0;

    public static int getOplusOSVERSION() {
        return UNKNOWN;
    }

    public static class VERSION {
        public static final String RELEASE = "";
        public static final int SDK_VERSION = UNKNOWN;
        public static final int SDK_SUB_VERSION = UNKNOWN;
    }
}
