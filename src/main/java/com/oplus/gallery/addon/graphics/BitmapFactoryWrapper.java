/*
 * Sets the post-processing flag on a caller's BitmapFactory.Options through whichever wrapper fits
 * the running Android version. Null options are skipped, and any failure is logged.
 */
package com.oplus.gallery.addon.graphics;

import android.graphics.BitmapFactory;

import com.oplus.compat.graphics.BitmapFactoryNative;
import com.oplus.gallery.addon.utils.SLog;
import com.oplus.gallery.addon.utils.VersionHelper;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// BitmapFactory 兼容类
public final class BitmapFactoryWrapper {

    @NotNull
    public static final BitmapFactoryWrapper INSTANCE = new BitmapFactoryWrapper();

    private BitmapFactoryWrapper() {
    }

    @JvmStatic
    public static void setInPostProc(@Nullable BitmapFactory.Options opts, boolean postProc) {
        // Null options return at once, and nothing is logged.
        if (opts == null) {
            return;
        }
        try {
            // When VersionHelper reports Android T, the com.oplus.wrapper Options wrapper around
            // opts sets the flag. Otherwise the static BitmapFactoryNative.OptionsNative setter
            // does.
            if (VersionHelper.INSTANCE.isAndroidT()) {
                new com.oplus.wrapper.graphics.BitmapFactory.Options(opts).setInPostProc(postProc);
            } else {
                BitmapFactoryNative.OptionsNative.setInPostProc(opts, postProc);
            }
        } catch (Throwable e) {
            // The failure is only logged, so the caller gets no sign that the flag was not
            // applied.
            SLog.e("BitmapFactoryWrapper", "setInPostProc, failed! e=", e);
        }
    }
}
