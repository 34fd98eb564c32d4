/*
 * Copies an album's view data into a type used by the side pane, and narrows which field changes
 * count as needing a UI refresh.
 */
package com.coloros.gallery3d.app.sidepane.ui

import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.standard_lib.bean.ViewData

/**
 * 侧边栏使用的 ViewData
 **/
class SidePaneViewData(albumViewData: AlbumViewData) : AlbumViewData(
    albumViewData.id, albumViewData.position, albumViewData.modelType, albumViewData.isMediaAlbum,
    albumViewData.version, albumViewData.totalCount,
    albumViewData.title, albumViewData.subTitle, albumViewData.description, albumViewData.thumbnail,
    albumViewData.specifiedCount, albumViewData.supportedAbilities
) {

    /**
     * Anything that is not a SidePaneViewData, including null, always forces a refresh. Otherwise
     * only the id, count, title, position and six cover-related supportedAbilities entries are
     * compared, so changes in fields such as subTitle or thumbnail are ignored.
     */
    override fun needUpdateUI(data: ViewData?): Boolean {
        if (data !is SidePaneViewData) {
            return true
        }
        return when {
            id != data.id -> true
            totalCount != data.totalCount -> true
            title != data.title -> true
            position != data.position -> true
            // A missing map and a missing key both read as null, so they count as equal.
            supportedAbilities?.get("support_cover_rotation") != data.supportedAbilities?.get("support_cover_rotation") -> true
            supportedAbilities?.get("cropRectKey") != data.supportedAbilities?.get("cropRectKey") -> true
            supportedAbilities?.get("support_cover_id") != data.supportedAbilities?.get("support_cover_id") -> true
            supportedAbilities?.get("support_cover_date_modified_in_sec") != data.supportedAbilities?.get("support_cover_date_modified_in_sec") -> true
            supportedAbilities?.get("support_cover_file_size") != data.supportedAbilities?.get("support_cover_file_size") -> true
            supportedAbilities?.get("support_show_red_dot") != data.supportedAbilities?.get("support_show_red_dot") -> true
            else -> false
        }
    }
}
