/*
 * Registers four shared UI destinations from com.oplus.gallery.business_lib: two fragments, one
 * web activity and one dialog. These use the main and base route prefixes. init() nests three
 * registerRoute calls inside a final addRouterMeta, and the chain starts from
 * RouterManager.getRouterCenter().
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
 * @ClassName: RouterInit_bcb80dc8e7ae4fa9817050d03d5c74a9
 * @Description: init module router list
 */
public final class RouterInit_bcb80dc8e7ae4fa9817050d03d5c74a9 {
    /**
     * Single instance made at class initialization. The static init() does not need it.
     */
    @NotNull
    public static final RouterInit_bcb80dc8e7ae4fa9817050d03d5c74a9 INSTANCE = new RouterInit_bcb80dc8e7ae4fa9817050d03d5c74a9();

    /**
     * No inputs and no return value. Its effect is the four calls in order.
     */
    @JvmStatic
    public static final void init() {
        // Order of execution is album_fragment, time_node_fragment, common_web_activity, then
        // spring_festival_watermark_guide_panel_dialog last through addRouterMeta. Each return
        // value feeds the next call out as its third argument.
        VisionUtils.addRouterMeta("router://main/spring_festival_watermark_guide_panel_dialog", "com.oplus.gallery.business_lib.ui.dialog.SpringFestivalWatermarkGuidePanelDialog", CommonUtils2.registerRoute("router://base/common_web_activity", "com.oplus.gallery.business_lib.ui.activity.CommonWebActivity", CommonUtils2.registerRoute("router://main/time_node_fragment", "com.oplus.gallery.business_lib.ui.fragment.TimeNodeFragment", CommonUtils2.registerRoute("router://main/album_fragment", "com.oplus.gallery.business_lib.ui.fragment.AlbumFragment", RouterManager.getRouterCenter(), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class);
    }
}
