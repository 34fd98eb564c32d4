/*
 * Lazy log message supplier for tracking. Mode 0 reports a session timeout and any other mode an
 * app code at start, both taken from the stored int.
 */
package com.oplus.aiunit.vision;

import com.oplus.statistics.OplusTrack;
import com.oplus.statistics.util.Supplier;

public final class TrackMessageSupplier implements Supplier {
    public final int mode;
    public final int value;

    public TrackMessageSupplier(int value, int mode) {
        this.mode = mode;
        this.value = value;
    }

    /**
     * Get log message for tracking.
     */
    @Override
    public final Object get() {
        switch (mode) {
            case 0:
                int i = this.value;
                int flag = OplusTrack.FLAG_SEND_TO_DCS;
                // The int is appended in decimal, so a value of 30 gives "setSession timeout is
                // 30".
                return "setSession timeout is " + i;
            default:
                int i2 = this.value;
                int flag2 = OplusTrack.FLAG_SEND_TO_DCS;
                return "onSpecialAppStart appCode:" + i2;
        }
    }
}
