/*
 * Binds the search activity route to its class name with one VisionUtils.addRouterMeta call,
 * passing the router center and the RouterNormal marker.
 */
package com.oplus.gallery.router_lib.generated.router;

import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.annotations.RouterNormal;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class RouterInit_576f23eb71413334289ff59ead8f82e3 {

    @NotNull
    public static final RouterInit_576f23eb71413334289ff59ead8f82e3 INSTANCE = new RouterInit_576f23eb71413334289ff59ead8f82e3();

    @JvmStatic
    public static final void init() {
        // The activity is named by a string, so if the search activity class is renamed or moved,
        // this route still compiles.
        VisionUtils.addRouterMeta("router://search/search_activity", "com.oplus.gallery.searchpage.SearchActivity", RouterManager.getRouterCenter(), RouterNormal.class);
    }
}
