/*
 * Holds the photo scan module name and the log tag prefix, plus a singleton instance with no
 * state.
 */
package com.oplus.gallery.framework.abilities.scan;

import org.jetbrains.annotations.NotNull;

public final class ScanConst {

    @NotNull
    public static final ScanConst INSTANCE = new ScanConst();

    @NotNull
    public static final String MODULE_NAME = "module_photo_scan";

    @NotNull
    public static final String TAG = "GalleryScan.";
}
