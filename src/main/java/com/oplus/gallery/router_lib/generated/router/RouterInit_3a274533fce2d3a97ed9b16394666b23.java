/*
 * Registers eight main-page routes for the explore package in one nested expression: seven
 * RouteRegistry.registerRoute calls each pass their return value outward, and the outermost
 * VisionUtils.addRouterMeta adds the last route.
 */
package com.oplus.gallery.router_lib.generated.router;

import com.oplus.aiunit.vision.RouteRegistry;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.annotations.RouterNormal;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class RouterInit_3a274533fce2d3a97ed9b16394666b23 {

    @NotNull
    public static final RouterInit_3a274533fce2d3a97ed9b16394666b23 INSTANCE = new RouterInit_3a274533fce2d3a97ed9b16394666b23();

    @JvmStatic
    public static final void init() {
        // Java evaluates arguments first, so the innermost call (location_fragment) runs first
        // with the router center, and other_person_fragment is added last; each call's result
        // becomes the third argument of the call around it. To add a route, wrap it at the
        // intended depth and pass one RouterNormal.class per call.
        VisionUtils.addRouterMeta("router://main/other_person_fragment", "com.oplus.gallery.explorepage.person.OtherPersonAlbumSetFragment", RouteRegistry.registerRoute("router://main/person_detail_fragment", "com.oplus.gallery.explorepage.person.PersonDetailAlbumFragment", RouteRegistry.registerRoute("router://main/person_fragment", "com.oplus.gallery.explorepage.person.PersonAlbumSetFragment", RouteRegistry.registerRoute("router://main/label_fragment", "com.oplus.gallery.explorepage.label.LabelAlbumSetFragment", RouteRegistry.registerRoute("router://main/explorer_tab_fragment", "com.oplus.gallery.explorepage.ExplorerTabFragment", RouteRegistry.registerRoute("router://main/memories_detail_fragment", "com.oplus.gallery.explorepage.memories.MemoriesDetailsFragment", RouteRegistry.registerRoute("router://main/memories_album_set_fragment", "com.oplus.gallery.explorepage.memories.MemoriesAlbumSetFragment", RouteRegistry.registerRoute("router://main/location_fragment", "com.oplus.gallery.explorepage.location.LocationAlbumSetFragment", RouterManager.getRouterCenter(), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class);
    }
}
