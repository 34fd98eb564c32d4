// Stand-in for the caller check library's constants.
package com.heytap.shield;

public final class Constants {
    public static final int MAX_CACHE = 64;

    private Constants() {
    }
}
