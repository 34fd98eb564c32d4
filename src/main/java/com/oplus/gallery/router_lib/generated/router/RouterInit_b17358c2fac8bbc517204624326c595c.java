/*
 * Registers the single collage route with one addRouterMeta call, starting from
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
 * @ClassName: RouterInit_b17358c2fac8bbc517204624326c595c
 * @Description: init module router list
 */
public final class RouterInit_b17358c2fac8bbc517204624326c595c {
    /**
     * Created once when the class initializes. init() does not read it.
     */
    @NotNull
    public static final RouterInit_b17358c2fac8bbc517204624326c595c INSTANCE = new RouterInit_b17358c2fac8bbc517204624326c595c();

    /**
     * Makes exactly one call, so running it again repeats that one registration.
     */
    @JvmStatic
    public static final void init() {
        // With only one entry there is no registerRoute chain. The router center goes straight in
        // as the third argument.
        VisionUtils.addRouterMeta("router://collage/collage_activity", "com.oplus.gallery.collagepage.CollageActivity", RouterManager.getRouterCenter(), RouterNormal.class);
    }
}
