/*
 * Adds the collage module's init record to the shared app init center when init() runs; nothing
 * else is stored or computed.
 */
package com.oplus.gallery.router_lib.generated.init;

import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.InitMeta;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class AppInit_a054f0cc437395f1cfd4d46180f331c0 {

    @NotNull
    public static final AppInit_a054f0cc437395f1cfd4d46180f331c0 INSTANCE = new AppInit_a054f0cc437395f1cfd4d46180f331c0();

    @JvmStatic
    public static final void init() {
        // Both string entries end in ":collage", while most sibling records pass the two names
        // without a suffix.
        RouterManager.getAppInitCenter().add(new InitMeta("com.oplus.gallery.collagepage.CollageModule", 100, new String[]{"com.coloros.gallery3d:collage", "com.oneplus.gallery:collage"}));
    }
}
