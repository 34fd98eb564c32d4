/*
 * Registers six widget routes (a display list activity and fragment, plus selection and
 * recommended pairs of a dialog and an activity) as one nested chain that ends in
 * VisionUtils.addRouterMeta.
 */
package com.oplus.gallery.router_lib.generated.router;

import com.oplus.aiunit.vision.RouteRegistry;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.annotations.RouterNormal;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class RouterInit_83ed39ae651ecac8b7315920298b6cc2 {

    @NotNull
    public static final RouterInit_83ed39ae651ecac8b7315920298b6cc2 INSTANCE = new RouterInit_83ed39ae651ecac8b7315920298b6cc2();

    @JvmStatic
    public static final void init() {
        // The innermost call runs first: display_list_activity gets the router center, followed by
        // display_list_fragment, mode_selection_dialog, mode_selection_activity and
        // mode_recommended_dialog, with mode_recommended_activity last through addRouterMeta.
        // Every call passes RouterNormal.class, and each result feeds the third argument of the
        // enclosing call, so reordering the nesting changes the registration order.
        VisionUtils.addRouterMeta("router://widget/mode_recommended_activity", "com.oplus.gallery.widgetpage.ui.picturemanager.RecommendedManagerActivity", RouteRegistry.registerRoute("router://widget/mode_recommended_dialog", "com.oplus.gallery.widgetpage.ui.picturemanager.RecommendedManagerDialog", RouteRegistry.registerRoute("router://widget/mode_selection_activity", "com.oplus.gallery.widgetpage.ui.picturemanager.CustomPictureManagerActivity", RouteRegistry.registerRoute("router://widget/mode_selection_dialog", "com.oplus.gallery.widgetpage.ui.picturemanager.CustomPictureManagerDialog", RouteRegistry.registerRoute("router://widget/display_list_fragment", "com.oplus.gallery.widgetpage.ui.displaylist.WidgetDisplayListFragment", RouteRegistry.registerRoute("router://widget/display_list_activity", "com.oplus.gallery.widgetpage.ui.displaylist.WidgetDisplayListActivity", RouterManager.getRouterCenter(), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class);
    }
}
