/*
 * Holds a class reference taken once, at class initialization, from PackageManagerWrapper; it may
 * be null.
 */
package com.oplus.gallery.foundation.util.permission;

import com.oplus.gallery.addon.content.pm.PackageManagerWrapper;

import org.jetbrains.annotations.Nullable;

public final class AppDataPermissionUtilsKt {
    @Nullable
    public static final Class<?> oplusPackageManagerClass = PackageManagerWrapper.INSTANCE.getOplusPackageManagerClass();
}
