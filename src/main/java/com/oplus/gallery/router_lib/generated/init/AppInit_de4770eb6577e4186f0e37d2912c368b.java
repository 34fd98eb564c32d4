/*
 * Adds the explore module's init record to the shared app init center through init(); the class
 * keeps no state beyond INSTANCE.
 */
package com.oplus.gallery.router_lib.generated.init;

import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.InitMeta;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class AppInit_de4770eb6577e4186f0e37d2912c368b {

    @NotNull
    public static final AppInit_de4770eb6577e4186f0e37d2912c368b INSTANCE = new AppInit_de4770eb6577e4186f0e37d2912c368b();

    @JvmStatic
    public static final void init() {
        // The explore module string, the value 100 and the two names go into a new InitMeta on
        // every call.
        RouterManager.getAppInitCenter().add(new InitMeta("com.oplus.gallery.explorepage.ExploreModule", 100, new String[]{"com.coloros.gallery3d", "com.oneplus.gallery"}));
    }
}
