package com.oplus.gallery.framework.abilities.scan.googlepassscan;

public final class GooglePassScanExtTagFlagsExtKt {

    /**
     * Clicked needs both bits, so any clicked value also passes isGooglePassScanned.
     */
    public static final boolean isGooglePassScanOrClicked(long extTagFlags) {
        return isGooglePassScanClicked(extTagFlags) || isGooglePassScanned(extTagFlags);
    }

    // The scan state is stored in bits 40-41 of the extension tag flags
    public static final boolean isGooglePassScanClicked(long extTagFlags) {
        // Both bits must be set. For example, 3L << 40 is clicked, while 2L << 40 is only scanned
        // and 1L << 40 is neither.
        return ((extTagFlags >> 40) & 3L) == 3L;
    }

    public static final boolean isGooglePassScanned(long extTagFlags) {
        // Only bit 41 is tested, so bit 40 has no effect here.
        return ((extTagFlags >> 40) & 2L) == 2L;
    }
}
