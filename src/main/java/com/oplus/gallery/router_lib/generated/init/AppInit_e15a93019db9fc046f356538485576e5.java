/*
 * Registers the album set module's init record with the shared app init center each time the
 * static init() runs.
 */
package com.oplus.gallery.router_lib.generated.init;

import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.InitMeta;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class AppInit_e15a93019db9fc046f356538485576e5 {

    @NotNull
    public static final AppInit_e15a93019db9fc046f356538485576e5 INSTANCE = new AppInit_e15a93019db9fc046f356538485576e5();

    @JvmStatic
    public static final void init() {
        // The module is named by a string only, so renaming its class requires updating this
        // literal by hand.
        RouterManager.getAppInitCenter().add(new InitMeta("com.oplus.gallery.albumsetpage.AlbumSetModule", 100, new String[]{"com.coloros.gallery3d", "com.oneplus.gallery"}));
    }
}
