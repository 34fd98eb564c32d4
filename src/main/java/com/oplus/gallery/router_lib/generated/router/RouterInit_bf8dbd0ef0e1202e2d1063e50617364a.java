/*
 * Registers the four destinations from com.coloros.gallery3d.app: the main activity, two side-pane
 * fragments and the tab fragment. They are chained from RouterManager.getRouterCenter() in a
 * single static init().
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
 * @ClassName: RouterInit_bf8dbd0ef0e1202e2d1063e50617364a
 * @Description: init module router list
 */
public final class RouterInit_bf8dbd0ef0e1202e2d1063e50617364a {
    /**
     * Created once at class initialization. init() does not read it.
     */
    @NotNull
    public static final RouterInit_bf8dbd0ef0e1202e2d1063e50617364a INSTANCE = new RouterInit_bf8dbd0ef0e1202e2d1063e50617364a();

    /**
     * No parameters or result. It performs only the four chained calls.
     */
    @JvmStatic
    public static final void init() {
        // The app/main_activity registerRoute runs first and sits innermost.
        // side_pane_album_container_fragment and side_pane_fragment follow, and tab_fragment's
        // addRouterMeta comes last.
        VisionUtils.addRouterMeta("router://main/tab_fragment", "com.coloros.gallery3d.app.tab.TabFragment", CommonUtils2.registerRoute("router://main/side_pane_fragment", "com.coloros.gallery3d.app.sidepane.ui.SidePaneFragment", CommonUtils2.registerRoute("router://main/side_pane_album_container_fragment", "com.coloros.gallery3d.app.sidepane.ui.SidePaneAlbumContainerFragment", CommonUtils2.registerRoute("router://app/main_activity", "com.coloros.gallery3d.app.MainActivity", RouterManager.getRouterCenter(), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class);
    }
}
