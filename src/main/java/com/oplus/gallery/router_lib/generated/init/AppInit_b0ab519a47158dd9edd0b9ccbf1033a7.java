/*
 * Adds the photo edit module's init record to the shared app init center from the static init();
 * INSTANCE plays no part.
 */
package com.oplus.gallery.router_lib.generated.init;

import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.InitMeta;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class AppInit_b0ab519a47158dd9edd0b9ccbf1033a7 {

    @NotNull
    public static final AppInit_b0ab519a47158dd9edd0b9ccbf1033a7 INSTANCE = new AppInit_b0ab519a47158dd9edd0b9ccbf1033a7();

    @JvmStatic
    public static final void init() {
        // This uses the same 100 and two-name array as most sibling records; only the class string
        // differs.
        RouterManager.getAppInitCenter().add(new InitMeta("com.oplus.gallery.pictureeditorpage.PhotoEditModule", 100, new String[]{"com.coloros.gallery3d", "com.oneplus.gallery"}));
    }
}
