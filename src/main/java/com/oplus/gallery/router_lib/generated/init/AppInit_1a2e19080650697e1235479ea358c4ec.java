/*
 * Adds the timeline module's init record to the shared app init center whenever init() is called;
 * the class holds no state besides its unused INSTANCE.
 */
package com.oplus.gallery.router_lib.generated.init;

import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.InitMeta;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class AppInit_1a2e19080650697e1235479ea358c4ec {

    @NotNull
    public static final AppInit_1a2e19080650697e1235479ea358c4ec INSTANCE = new AppInit_1a2e19080650697e1235479ea358c4ec();

    @JvmStatic
    public static final void init() {
        // The integer 100 and the two-entry string array are passed to InitMeta exactly as written
        // here.
        RouterManager.getAppInitCenter().add(new InitMeta("com.oplus.gallery.timelinepage.TimelineModule", 100, new String[]{"com.coloros.gallery3d", "com.oneplus.gallery"}));
    }
}
