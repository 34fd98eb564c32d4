/*
 * Registers the twenty album-set and selection destinations under com.oplus.gallery.albumsetpage.
 * These cover album fragments, selection tabs and fragments, preview panels and dialogs. init()
 * builds one chain of nineteen registerRoute calls that starts from
 * RouterManager.getRouterCenter(). The chain is wrapped in a final addRouterMeta call, and every
 * call also passes RouterNormal.class.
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
 * @ClassName: RouterInit_be2429e9fbf2096a7d9b4dfc7e81f81e
 * @Description: init module router list
 */
public final class RouterInit_be2429e9fbf2096a7d9b4dfc7e81f81e {
    /**
     * Created once at class initialization. init() is static and does not use it.
     */
    @NotNull
    public static final RouterInit_be2429e9fbf2096a7d9b4dfc7e81f81e INSTANCE = new RouterInit_be2429e9fbf2096a7d9b4dfc7e81f81e();

    /**
     * Takes nothing and returns nothing. All twenty registrations happen in one statement, so
     * running it twice repeats every one of them.
     */
    @JvmStatic
    public static final void init() {
        // The innermost call, selection_album_panel_dialog, runs first, and each result becomes
        // the third argument of the call around it. card_case_fragment's addRouterMeta runs last.
        // Route strings and class names do not always share wording. For example,
        // selection_timeline_fragment maps to SelectionTimelineTabFragment,
        // selection_preview_panel_fragment maps to SelectionPreviewFragment, and
        // selection_action_activity maps to SelectionActivity. Search by the full string rather
        // than by the class name. The count of ", RouterNormal.class)" closings must equal the
        // count of calls, which is twenty here.
        VisionUtils.addRouterMeta("router://main/card_case_fragment", "com.oplus.gallery.albumsetpage.cardcase.ui.CardCaseAlbumFragment", CommonUtils2.registerRoute("router://main/recycle_fragment", "com.oplus.gallery.albumsetpage.allalbum.ui.RecycleAlbumFragment", CommonUtils2.registerRoute("router://main/album_tab_fragment", "com.oplus.gallery.albumsetpage.allalbum.ui.AlbumSetTabFragment", CommonUtils2.registerRoute("router://main/other_album_set_fragment", "com.oplus.gallery.albumsetpage.allalbum.ui.OtherAlbumSetFragment", CommonUtils2.registerRoute("router://base/selection_preview_btn_fragment", "com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionPreviewBtnFragment", CommonUtils2.registerRoute("router://base/selection_album_set_tab_fragment", "com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionAlbumSetTabFragment", CommonUtils2.registerRoute("router://main/selection_action_activity", "com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionActivity", CommonUtils2.registerRoute("router://base/selection_tab_fragment", "com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionTabFragment", CommonUtils2.registerRoute("router://main/selection_panel_dialog", "com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionPanelDialog", CommonUtils2.registerRoute("router://base/selection_other_album_set_tab_fragment", "com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionOtherAlbumSetTabFragment", CommonUtils2.registerRoute("router://base/selection_album_only_fragment", "com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionAlbumOnlyFragment", CommonUtils2.registerRoute("router://base/selection_timeline_fragment", "com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionTimelineTabFragment", CommonUtils2.registerRoute("router://base/selection_album_fragment", "com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionAlbumFragment", CommonUtils2.registerRoute("router://main/selection_preview_panel_fragment", "com.oplus.gallery.albumsetpage.selection.pictures.preview.ui.SelectionPreviewFragment", CommonUtils2.registerRoute("router://main/selection_preview_bottom_fragment", "com.oplus.gallery.albumsetpage.selection.pictures.preview.ui.SelectionPreviewBottomFragment", CommonUtils2.registerRoute("router://main/selection_preview_panel_dialog", "com.oplus.gallery.albumsetpage.selection.pictures.preview.ui.SelectionPreviewPanelDialog", CommonUtils2.registerRoute("router://main/selection_preview_top_fragment", "com.oplus.gallery.albumsetpage.selection.pictures.preview.ui.SelectionPreviewTopFragment", CommonUtils2.registerRoute("router://base/selection_album_set_fragment", "com.oplus.gallery.albumsetpage.selection.albums.ui.SelectionAlbumSetFragment", CommonUtils2.registerRoute("router://base/selection_other_album_set_fragment", "com.oplus.gallery.albumsetpage.selection.albums.ui.SelectionOtherAlbumSetFragment", CommonUtils2.registerRoute("router://main/selection_album_panel_dialog", "com.oplus.gallery.albumsetpage.selection.albums.ui.SelectionAlbumPanelDialog", RouterManager.getRouterCenter(), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class);
    }
}
