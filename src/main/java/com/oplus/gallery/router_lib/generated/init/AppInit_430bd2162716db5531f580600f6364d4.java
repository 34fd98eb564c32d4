/*
 * Registers the photo module's init record with the shared app init center through the static
 * init(), which the code never calls itself.
 */
package com.oplus.gallery.router_lib.generated.init;

import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.InitMeta;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class AppInit_430bd2162716db5531f580600f6364d4 {

    @NotNull
    public static final AppInit_430bd2162716db5531f580600f6364d4 INSTANCE = new AppInit_430bd2162716db5531f580600f6364d4();

    @JvmStatic
    public static final void init() {
        // The module class is named by a string, so renaming that class means editing this literal
        // by hand.
        RouterManager.getAppInitCenter().add(new InitMeta("com.oplus.gallery.photo_page.PhotoModule", 100, new String[]{"com.coloros.gallery3d", "com.oneplus.gallery"}));
    }
}
