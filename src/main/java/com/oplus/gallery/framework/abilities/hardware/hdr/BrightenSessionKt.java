/*
 * Derives an integer key for a SurfaceControl from its hashCode, returning 0 when the surface is
 * null.
 */
package com.oplus.gallery.framework.abilities.hardware.hdr;

import android.view.SurfaceControl;

import org.jetbrains.annotations.Nullable;

public final class BrightenSessionKt {
    /**
     * 获取 Surface 的标识
     */
    public static final int getSurfaceKey(@Nullable SurfaceControl surface) {
        int surfaceKey = 0;
        if (surface != null) {
            surfaceKey = surface.hashCode();
        }
        return surfaceKey;
    }
}
