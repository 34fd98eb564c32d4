/*
 * Lists the photo page's menu presentation modes, each a singleton that pairs a top and a bottom
 * menu resource id. Callers pick one mode and read both ids from it. A 0 id marks a side that has
 * no menu, as the preview modes and None show.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.photo_page.R

/**
 * Being sealed, a when over these modes can be exhaustive without an else branch.
 */
sealed class PhotoMenuPresent(
    val topMenuResId: Int,
    val bottomMenuResId: Int
) {
    object ViewRecycleContent : PhotoMenuPresent(
        R.menu.photopage_top_menu_view_recycle_content,
        R.menu.photopage_bottom_menu_view_recycle_content
    )

    object ViewContent : PhotoMenuPresent(
        R.menu.photopage_top_menu_view_content,
        R.menu.photopage_bottom_menu_view_content
    )

    object ViewGallery : PhotoMenuPresent(
        R.menu.photopage_top_menu_view_gallery,
        R.menu.photopage_bottom_menu_view_gallery
    )

    object ViewWidgetContent : PhotoMenuPresent(
        R.menu.photopage_top_menu_view_widget_content,
        R.menu.photopage_bottom_menu_view_widget_content
    )

    object ViewForImport : PhotoMenuPresent(
        R.menu.photopage_top_menu_view_for_import,
        R.menu.photopage_bottom_menu_view_for_import
    )

    object ViewForOperation : PhotoMenuPresent(
        R.menu.photopage_top_menu_view_for_operation,
        R.menu.photopage_bottom_menu_view_for_operation
    )

    object ViewForSaveAndShare : PhotoMenuPresent(
        R.menu.photopage_top_menu_view_for_save_and_share,
        R.menu.photopage_bottom_menu_view_for_save_and_share
    )

    object ViewSharedAlbumContent : PhotoMenuPresent(
        R.menu.photopage_top_menu_view_for_shared_media_content,
        R.menu.photopage_bottom_menu_view_for_shared_media_content
    )

    /**
     * Reuses the ordinary view-content menus, so it shows the same top and bottom menus as
     * ViewContent.
     */
    object ViewCshotFolderContent : PhotoMenuPresent(
        R.menu.photopage_top_menu_view_content,
        R.menu.photopage_bottom_menu_view_content
    )

    object ViewForConcisePhoto : PhotoMenuPresent(
        R.menu.photopage_top_menu_view_for_concise_photo,
        R.menu.photopage_bottom_menu_view_for_concise_photo
    )

    // Top menu only, no bottom menu
    object ViewForPreviewCheck : PhotoMenuPresent(
        R.menu.photopage_top_menu_view_preview,
        0
    )

    // Top menu only, no bottom menu
    object ViewForPreviewSelect : PhotoMenuPresent(
        R.menu.photopage_top_menu_view_preview_select,
        0
    )

    /**
     * Both ids are 0, so this mode gives neither a top nor a bottom menu.
     */
    object None : PhotoMenuPresent(0, 0)
}
