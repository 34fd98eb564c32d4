/*
 * Adds one init record for the video editor module to the shared app init center each time the
 * static init() runs; INSTANCE is never read here.
 */
package com.oplus.gallery.router_lib.generated.init;

import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.InitMeta;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class AppInit_16861c85b7dcffb7dca8449e39b77cb2 {

    @NotNull
    public static final AppInit_16861c85b7dcffb7dca8449e39b77cb2 INSTANCE = new AppInit_16861c85b7dcffb7dca8449e39b77cb2();

    @JvmStatic
    public static final void init() {
        // The module is named only by a string, so the compiler cannot check that the class
        // exists.
        RouterManager.getAppInitCenter().add(new InitMeta("com.oplus.gallery.videoeditorpage.VideoEditorModule", 100, new String[]{"com.coloros.gallery3d", "com.oneplus.gallery"}));
    }
}
