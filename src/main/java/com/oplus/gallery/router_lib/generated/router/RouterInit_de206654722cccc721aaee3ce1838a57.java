/*
 * Registers two cloud-sync destinations from com.oplus.gallery.cloudsyncpage, chained from
 * RouterManager.getRouterCenter() in a single static init().
 */
package com.oplus.gallery.router_lib.generated.router;

import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.annotations.RouterNormal;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

/**
 * @Package:com.oplus.gallery.router_lib.generated.router
 * @ClassName: RouterInit_de206654722cccc721aaee3ce1838a57
 * @Description: init module router list
 */
public final class RouterInit_de206654722cccc721aaee3ce1838a57 {
    /**
     * Created once at class initialization. init() does not use it.
     */
    @NotNull
    public static final RouterInit_de206654722cccc721aaee3ce1838a57 INSTANCE = new RouterInit_de206654722cccc721aaee3ce1838a57();

    /**
     * No parameters or return value. It runs exactly two calls.
     */
    @JvmStatic
    public static final void init() {
        // google_settings_activity is registered first, under the setting prefix even though its
        // class is in cloudsyncpage. Its result then feeds addRouterMeta for
        // safe_box_delete_activity.
        VisionUtils.addRouterMeta("router://cloud/safe_box_delete_activity", "com.oplus.gallery.cloudsyncpage.CloudSafeBoxDeleteActivity", CommonUtils2.registerRoute("router://setting/google_settings_activity", "com.oplus.gallery.cloudsyncpage.gcloud.GCloudSettingsActivity", RouterManager.getRouterCenter(), RouterNormal.class), RouterNormal.class);
    }
}
