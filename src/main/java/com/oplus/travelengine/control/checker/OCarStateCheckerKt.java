/*
 * Holds two public integer state constants, 4 and 2, for shared use.
 */
package com.oplus.travelengine.control.checker;

public final class OCarStateCheckerKt {
    public static final int STATE_CAR_CONNECTED = 4;
    public static final int STATE_CAST_MODE = 2;
}
