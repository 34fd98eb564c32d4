/*
 * Fills a click event with the touched control value, the item's masked file path, a file type
 * code and the window state; back title and calling page are written only when present.
 */
package com.oplus.gallery.photo_page.viewmodel.track.producttracker.template

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.mask.PathMask

class ClickTrackTemplate(pictureTrackEntry: PictureTrackTemplate.PictureTrackEntry, value: String?) :
    PictureTrackTemplate(pictureTrackEntry, value) {
    override fun pack(trackItems: MutableMap<String, Any?>, mediaItem: MediaItem) {
        // 上报前对文件路径做脱敏处理
        val filePath = mediaItem.filePath
        val maskFilePath = PathMask.mask(filePath)
        // 文件类型 图片:1 视频:2
        val fileType = if (mediaItem.mediaType == 1) "2" else "1"
        trackItems["touch_event"] = value
        // A mediaType of 1 yields "2", and every other value yields "1".
        trackItems["file_type"] = fileType
        trackItems["file_path"] = maskFilePath
        backTitle?.let { trackItems["back_title"] = it }
        callPage?.let { trackItems["call_package"] = it }
        trackItems["photo_window_state"] = trackWindowState
    }
}
