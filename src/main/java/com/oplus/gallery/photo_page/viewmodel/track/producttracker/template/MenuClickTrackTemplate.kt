/*
 * Fills a menu click event with the menu item value, capture time, file type, favorite flag and
 * page context, then lets extraMap add or overwrite keys.
 */
package com.oplus.gallery.photo_page.viewmodel.track.producttracker.template

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.collections.ExtraMap

class MenuClickTrackTemplate(
    pictureTrackEntry: PictureTrackTemplate.PictureTrackEntry,
    value: String?,
    private val extraMap: ExtraMap?
) :
    PictureTrackTemplate(pictureTrackEntry, value) {
    override fun pack(trackItems: MutableMap<String, Any?>, mediaItem: MediaItem) {
        // 地址和文件路径填充空值
        val photoTime = mediaItem.dateTakenInMs.toString()
        val address = ""
        val addressFilePath = ""
        // 获取文件类型 1为图片、2为视频
        val fileType = if (mediaItem.mediaType == 1) "2" else "1"
        // 文件是否收藏，0代表文件已收藏，1代表文件未收藏
        val favoriteState = if (mediaItem.isFavorite) "0" else "1"
        trackItems["item_id"] = value
        trackItems["photo_time"] = photoTime
        trackItems["photo_address"] = address
        trackItems["file_path"] = addressFilePath
        // A mediaType of 1 gives "2" and anything else gives "1"; favorite items report "0",
        // others "1".
        trackItems["file_type"] = fileType
        trackItems["favorite_state"] = favoriteState
        trackItems["photo_window_state"] = trackWindowState
        // Unlike back_title, call_package is written even when null.
        trackItems["call_package"] = callPage
        backTitle?.let { trackItems["back_title"] = it }
        // Applied last, so extraMap entries replace any same-named field set above.
        extraMap?.let { trackItems.putAll(it) }
    }
}
