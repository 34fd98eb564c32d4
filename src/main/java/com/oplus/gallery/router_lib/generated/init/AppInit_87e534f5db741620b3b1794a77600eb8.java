/*
 * Adds the app-level module's init record to the shared app init center when the static init() is
 * called.
 */
package com.oplus.gallery.router_lib.generated.init;

import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.InitMeta;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class AppInit_87e534f5db741620b3b1794a77600eb8 {

    @NotNull
    public static final AppInit_87e534f5db741620b3b1794a77600eb8 INSTANCE = new AppInit_87e534f5db741620b3b1794a77600eb8();

    @JvmStatic
    public static final void init() {
        // Unlike the sibling records, this one passes 0 instead of 100 and an empty array instead
        // of two entries.
        RouterManager.getAppInitCenter().add(new InitMeta("com.coloros.gallery3d.app.manager.AppModule", 0, new String[0]));
    }
}
