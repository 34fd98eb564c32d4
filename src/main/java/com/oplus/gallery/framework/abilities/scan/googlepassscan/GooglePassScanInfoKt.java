/*
 * Treats scan info as available only when it is non-null and carries a pending intent; in every
 * other case it returns false.
 */
package com.oplus.gallery.framework.abilities.scan.googlepassscan;

import org.jetbrains.annotations.Nullable;

public final class GooglePassScanInfoKt {
    public static final boolean isAvailable(@Nullable GooglePassScanInfo googlePassScanInfo) {
        return (googlePassScanInfo == null || googlePassScanInfo.getPendingIntent() == null) ? false : true;
    }
}
