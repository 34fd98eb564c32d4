/*
 * Registers the UI kit module's init record with the shared app init center through the static
 * init(); INSTANCE is never read.
 */
package com.oplus.gallery.router_lib.generated.init;

import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.InitMeta;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class AppInit_fae39773fff02513a5c681520917ddc7 {

    @NotNull
    public static final AppInit_fae39773fff02513a5c681520917ddc7 INSTANCE = new AppInit_fae39773fff02513a5c681520917ddc7();

    @JvmStatic
    public static final void init() {
        // The class name is a plain string, so the compiler cannot check it when that module's
        // package moves.
        RouterManager.getAppInitCenter().add(new InitMeta("com.oplus.gallery.foundation.uikit.UikitModule", 100, new String[]{"com.coloros.gallery3d", "com.oneplus.gallery"}));
    }
}
