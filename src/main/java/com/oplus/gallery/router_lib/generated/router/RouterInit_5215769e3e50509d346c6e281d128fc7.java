/*
 * Registers five routes, for activities and a photo fragment, by nesting four
 * RouteRegistry.registerRoute calls inside one VisionUtils.addRouterMeta call, with the router
 * center at the core.
 */
package com.oplus.gallery.router_lib.generated.router;

import com.oplus.aiunit.vision.RouteRegistry;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.annotations.RouterNormal;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class RouterInit_5215769e3e50509d346c6e281d128fc7 {

    @NotNull
    public static final RouterInit_5215769e3e50509d346c6e281d128fc7 INSTANCE = new RouterInit_5215769e3e50509d346c6e281d128fc7();

    @JvmStatic
    public static final void init() {
        // Evaluation runs from the inside out: cshot_activity is registered first against
        // RouterManager.getRouterCenter(), then picture_fragment, selfsplit_activity and
        // view_gallery_activity, with inner_gallery_activity last. Each registerRoute result is
        // the third argument of its caller.
        VisionUtils.addRouterMeta("router://main/inner_gallery_activity", "com.oppo.gallery3d.app.ViewGalleryInner", RouteRegistry.registerRoute("router://main/view_gallery_activity", "com.oppo.gallery3d.app.ViewGallery", RouteRegistry.registerRoute("router://selfsplit/selfsplit_activity", "com.oplus.gallery.photo_page.ui.PhotoSelfSplitActivity", RouteRegistry.registerRoute("router://picture3d/picture_fragment", "com.oplus.gallery.photo_page.ui.PhotoFragment", RouteRegistry.registerRoute("router://photopage/cshot_activity", "com.oplus.gallery.cshot_page.ui.CShotActivity", RouterManager.getRouterCenter(), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class);
    }
}
