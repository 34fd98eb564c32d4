/*
 * Binds the timeline tab route path to its fragment class name with a single
 * VisionUtils.addRouterMeta call against the router center.
 */
package com.oplus.gallery.router_lib.generated.router;

import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.annotations.RouterNormal;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class RouterInit_1ec246e3a8f73b7dfde9bcdb4d130e0f {

    @NotNull
    public static final RouterInit_1ec246e3a8f73b7dfde9bcdb4d130e0f INSTANCE = new RouterInit_1ec246e3a8f73b7dfde9bcdb4d130e0f();

    @JvmStatic
    public static final void init() {
        // The route key and the class are both strings, so a typo in either compiles without
        // error; the marker passed is RouterNormal.class.
        VisionUtils.addRouterMeta("router://main/timeline_tab_fragment", "com.oplus.gallery.timelinepage.TimelineTabFragment", RouterManager.getRouterCenter(), RouterNormal.class);
    }
}
