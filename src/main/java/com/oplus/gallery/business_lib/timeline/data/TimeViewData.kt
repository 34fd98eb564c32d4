/*
 * Carries one timeline item's data on top of ViewData: media type, version, MIME type, a thumbnail
 * task, an ability map and a link back to the owning BlockData. BlockData.addViewData sets that
 * link. The equals overload decides whether two items show the same content, using id, position,
 * media type, description and a fixed set of ability keys.
 */
package com.oplus.gallery.business_lib.timeline.data

import com.oplus.gallery.business_lib.timeline.viewmodel.BaseSlidingWindow
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.standard_lib.bean.ViewData

/**
 * 专门用于time线的滑动窗口数据
 */
class TimeViewData(
    id: String,
    position: Int,
    modelType: String,
    var mimeType: String,   // 媒体文件的MIME类型
    var version: Long,      // 媒体文件的版本
    var mediaType: Int,
    var description: String? = null,
    var timeThumbnail: BaseSlidingWindow.TimeThumbnailTask? = null,
    var supportedAbilities: ExtraMap = ExtraMap(),
    var blockData: BlockData? = null,
) : ViewData(id, position, modelType) {

    /**
     * An overload, not an override of Any.equals. version, mimeType, timeThumbnail and blockData
     * are left out, so two items that differ only in version compare equal.
     */
    fun equals(data: TimeViewData?): Boolean {
        if (data == null) return false
        val src = this.supportedAbilities
        val dst = data.supportedAbilities
        return this.id == data.id
            && this.position == data.position
            && this.mediaType == data.mediaType
            && this.description == data.description
            && src.get("thumbRotation") == dst.get("thumbRotation")
            && src.get("mediaIconType") == dst.get("mediaIconType")
            && src.get("videoDurationText") == dst.get("videoDurationText")
            && src.get("isFavorite") == dst.get("isFavorite")
            && src.get("fileSize") == dst.get("fileSize")
            && src.get("dateModifiedInSec") == dst.get("dateModifiedInSec")
            && src.get("cropRectKey") == dst.get("cropRectKey")
            && src.get("sharedThumbnailDownload") == dst.get("sharedThumbnailDownload")
            && src.get("sharedFileCheck") == dst.get("sharedFileCheck")
            && src.get("sharedUploaded") == dst.get("sharedUploaded")
            && src.get("slotTitle") == dst.get("slotTitle")
            && src.get("slotSubTitle") == dst.get("slotSubTitle")
    }

    override fun toString(): String {
        return "[version: $version, pos: $position, mediaType: $mediaType, id: $id, support: $supportedAbilities]"
    }
}
