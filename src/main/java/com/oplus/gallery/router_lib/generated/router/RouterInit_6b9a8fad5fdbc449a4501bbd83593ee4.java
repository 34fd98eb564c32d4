/*
 * Registers the share dialog route and then the share activity route by nesting one
 * RouteRegistry.registerRoute call inside VisionUtils.addRouterMeta.
 */
package com.oplus.gallery.router_lib.generated.router;

import com.oplus.aiunit.vision.RouteRegistry;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.annotations.RouterNormal;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class RouterInit_6b9a8fad5fdbc449a4501bbd83593ee4 {

    @NotNull
    public static final RouterInit_6b9a8fad5fdbc449a4501bbd83593ee4 INSTANCE = new RouterInit_6b9a8fad5fdbc449a4501bbd83593ee4();

    @JvmStatic
    public static final void init() {
        // The dialog call runs first because it is an argument; addRouterMeta receives that call's
        // return value, not the router center itself.
        VisionUtils.addRouterMeta("router://main/gallery_share_activity", "com.oplus.gallery.sharepage.GalleryShareActivity", RouteRegistry.registerRoute("router://main/share_dialogfragment", "com.oplus.gallery.sharepage.GalleryShareDialog", RouterManager.getRouterCenter(), RouterNormal.class), RouterNormal.class);
    }
}
