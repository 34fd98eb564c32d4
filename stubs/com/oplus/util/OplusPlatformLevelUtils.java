// Stand-in for the phone's hardware tier table. A plain Android phone has no such table, so every
// level is 0 (unknown).
package com.oplus.util;

import android.content.Context;

public class OplusPlatformLevelUtils {
    public static final int LEVEL_UNKNOWN = 0;

    private OplusPlatformLevelUtils() {
    }

    public static OplusPlatformLevelUtils getInstance(Context context) {
        return new OplusPlatformLevelUtils();
    }

    public int getPlatformLevel(int type) {
        return LEVEL_UNKNOWN;
    }

    public int getPlatformAnimationLevel() {
        return LEVEL_UNKNOWN;
    }

    public int getPlatformGaussianLevel() {
        return LEVEL_UNKNOWN;
    }
}
