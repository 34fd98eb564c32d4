/*
 * Hands out the OplusPackageManager Class object. If referencing that class throws, it returns
 * null, and callers see null rather than an error.
 */
package com.oplus.gallery.addon.content.pm;

import android.content.pm.OplusPackageManager;

import com.oplus.gallery.addon.utils.SLog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PackageManagerWrapper {

    @NotNull
    public static final String TAG = "PackageManagerWrapper";
    @NotNull
    public static final PackageManagerWrapper INSTANCE = new PackageManagerWrapper();

    private PackageManagerWrapper() {
    }

    @Nullable
    public Class<?> getOplusPackageManagerClass() {
        Class<?> clazz = null;
        try {
            // Resolving a class literal can raise a linkage Error at runtime. Catching Throwable
            // turns that Error into the null return.
            clazz = OplusPackageManager.class;
        } catch (Throwable e) {
            SLog.e(TAG, "getOplusPackageManagerClass, e:", e);
        }
        return clazz;
    }
}
