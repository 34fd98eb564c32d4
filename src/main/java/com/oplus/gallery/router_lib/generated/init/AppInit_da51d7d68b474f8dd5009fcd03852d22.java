/*
 * Registers the phone clone module's init record with the shared app init center whenever the
 * static init() is called.
 */
package com.oplus.gallery.router_lib.generated.init;

import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.InitMeta;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class AppInit_da51d7d68b474f8dd5009fcd03852d22 {

    @NotNull
    public static final AppInit_da51d7d68b474f8dd5009fcd03852d22 INSTANCE = new AppInit_da51d7d68b474f8dd5009fcd03852d22();

    @JvmStatic
    public static final void init() {
        // The target module is a string literal, so the compiler does not check that the class
        // exists.
        RouterManager.getAppInitCenter().add(new InitMeta("com.oplus.gallery.phoneclonepage.PhoneCloneModule", 100, new String[]{"com.coloros.gallery3d", "com.oneplus.gallery"}));
    }
}
