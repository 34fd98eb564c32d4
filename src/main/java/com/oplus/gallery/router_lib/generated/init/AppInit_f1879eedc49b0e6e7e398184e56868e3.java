/*
 * Adds the widget module's init record to the shared app init center when init() is called;
 * nothing else happens here.
 */
package com.oplus.gallery.router_lib.generated.init;

import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.InitMeta;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class AppInit_f1879eedc49b0e6e7e398184e56868e3 {

    @NotNull
    public static final AppInit_f1879eedc49b0e6e7e398184e56868e3 INSTANCE = new AppInit_f1879eedc49b0e6e7e398184e56868e3();

    @JvmStatic
    public static final void init() {
        // A new InitMeta is built on each call, using the same 100 and two-name array as most
        // sibling records.
        RouterManager.getAppInitCenter().add(new InitMeta("com.oplus.gallery.widgetpage.WidgetModule", 100, new String[]{"com.coloros.gallery3d", "com.oneplus.gallery"}));
    }
}
