/*
 * Maps one route path to a fragment class name through VisionUtils.addRouterMeta, passing the
 * router center and the RouterNormal marker; init() is the only entry point.
 */
package com.oplus.gallery.router_lib.generated.router;

import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.annotations.RouterNormal;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class RouterInit_1ae2dd5d86f4579b5fbda1db96cdcc8f {

    @NotNull
    public static final RouterInit_1ae2dd5d86f4579b5fbda1db96cdcc8f INSTANCE = new RouterInit_1ae2dd5d86f4579b5fbda1db96cdcc8f();

    @JvmStatic
    public static final void init() {
        // The target class is a string, so the compiler does not check that the editing fragment
        // exists.
        VisionUtils.addRouterMeta("router://photoedit/editing_fragment", "com.oplus.gallery.photoeditor.EditingFragment", RouterManager.getRouterCenter(), RouterNormal.class);
    }
}
