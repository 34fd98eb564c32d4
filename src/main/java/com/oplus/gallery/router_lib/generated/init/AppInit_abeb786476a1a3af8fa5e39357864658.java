/*
 * Registers the recycle bin module's init record with the shared app init center each time init()
 * is invoked.
 */
package com.oplus.gallery.router_lib.generated.init;

import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.InitMeta;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class AppInit_abeb786476a1a3af8fa5e39357864658 {

    @NotNull
    public static final AppInit_abeb786476a1a3af8fa5e39357864658 INSTANCE = new AppInit_abeb786476a1a3af8fa5e39357864658();

    @JvmStatic
    public static final void init() {
        // The module is referenced only by a string, so a missing or renamed class is not caught
        // at compile time.
        RouterManager.getAppInitCenter().add(new InitMeta("com.oplus.gallery.recyclebinpage.RecycleBinModule", 100, new String[]{"com.coloros.gallery3d", "com.oneplus.gallery"}));
    }
}
