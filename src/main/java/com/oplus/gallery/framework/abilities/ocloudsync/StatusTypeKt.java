/*
 * Converts a boolean to a switch value: true gives 1, false gives 0.
 */
package com.oplus.gallery.framework.abilities.ocloudsync;

public final class StatusTypeKt {
    public static final int transToSwitchValue(boolean z) {
        return z ? 1 : 0;
    }
}
