/*
 * Registers the single sliding-show fragment route with one addRouterMeta call, starting from
 * RouterManager.getRouterCenter().
 */
package com.oplus.gallery.router_lib.generated.router;

import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.annotations.RouterNormal;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

/**
 * @Package:com.oplus.gallery.router_lib.generated.router
 * @ClassName: RouterInit_f88c26fde20ab9449b923c7aa941426a
 * @Description: init module router list
 */
public final class RouterInit_f88c26fde20ab9449b923c7aa941426a {
    /**
     * Created once when the class initializes. init() does not read it.
     */
    @NotNull
    public static final RouterInit_f88c26fde20ab9449b923c7aa941426a INSTANCE = new RouterInit_f88c26fde20ab9449b923c7aa941426a();

    /**
     * Makes one call and returns nothing, so repeated calls repeat that registration.
     */
    @JvmStatic
    public static final void init() {
        // Only one entry exists, so there is no registerRoute chain. The router center and
        // RouterNormal.class go straight into addRouterMeta.
        VisionUtils.addRouterMeta("router://picture3d/sliding_show_fragment", "com.oplus.gallery.slidingshow_page.ui.SlidingShowFragment", RouterManager.getRouterCenter(), RouterNormal.class);
    }
}
