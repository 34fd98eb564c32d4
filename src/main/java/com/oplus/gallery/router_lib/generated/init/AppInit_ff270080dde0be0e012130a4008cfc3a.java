/*
 * Adds two init records from the cloud sync package to the shared app init center on each init()
 * call: the sync module first, then the kit module.
 */
package com.oplus.gallery.router_lib.generated.init;

import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.InitMeta;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class AppInit_ff270080dde0be0e012130a4008cfc3a {

    @NotNull
    public static final AppInit_ff270080dde0be0e012130a4008cfc3a INSTANCE = new AppInit_ff270080dde0be0e012130a4008cfc3a();

    @JvmStatic
    public static final void init() {
        RouterManager.getAppInitCenter().add(new InitMeta("com.oplus.gallery.cloudsyncpage.CloudSyncModule", 100, new String[]{"com.coloros.gallery3d", "com.oneplus.gallery"}));
        // Each add call fetches the center again; this second record differs from the first in its
        // ":cloudsync"-suffixed strings, not in the value 100.
        RouterManager.getAppInitCenter().add(new InitMeta("com.oplus.gallery.cloudsyncpage.CloudKitModule", 100, new String[]{"com.coloros.gallery3d:cloudsync", "com.oneplus.gallery:cloudsync"}));
    }
}
