/*
 * Timeline model for picked days. Each accessor safely casts the media set to PickedDayAlbum or
 * MediaAlbum, and gives a fallback of an empty list, a null Uri, an empty Bundle or -1 when the
 * set is another type or the album returns null.
 */
package com.oplus.gallery.framework.abilities.data.timeline

import android.net.Uri
import android.os.Bundle
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.model.data.base.timeline.PickedDayAlbum

/**
 * 挑选时间轴 Model
 */
class PickedDayModel(modelType: String, path: Path, enableReload: Boolean) :
    BaseTimelineModel(modelType, path, enableReload) {

    override fun getTag(): String = "PickedDayModel"

    /**
     * 根据起始和结束时间获取当前挑选日数据
     *
     * @param begin 起始时间
     * @param end 结束时间
     * @return 当前时间范围内的 Media List
     */
    fun getItems(begin: Long, end: Long): List<MediaItem> {
        // Only items inside the begin..end range come back; a set that is not a PickedDayAlbum
        // gives an empty list.
        return (mediaSet as? PickedDayAlbum)?.getMediaItemInTimeRange(begin, end) ?: emptyList<MediaItem>()
    }

    /**
     * 获取当前 mediaSet 的原始 Uri
     */
    fun getReloadUri(): Uri? {
        return (mediaSet as? PickedDayAlbum)?.reloadUri
    }

    /**
     * 获取当前 mediaSet 的挑选时间分组情况信息
     *
     * @return Bundle
     */
    override val specifiedCount: Bundle get() {
        val count = (mediaSet as? MediaAlbum)?.getSpecifiedCount(
            Bundle().apply {
                // The argument bundle carries this request key with the value 15; the album
                // decides how to answer it.
                putInt("key_require_picked_day_count", 15)
            }
        )
        return count ?: Bundle()
    }

    /**
     * 获取当前 mediaSet 的包括相似的总 count
     */
    fun getTotalCountContainSimilar(): Int {
        // -1 means the media set is not a PickedDayAlbum, so callers can tell this apart from a
        // real count.
        return (mediaSet as? PickedDayAlbum)?.getTotalCountContainSimilar() ?: -1
    }

    /**
     * Has no effect unless the media set is a PickedDayAlbum.
     */
    fun setGroupThreshold(threshold: Int) {
        (mediaSet as? PickedDayAlbum)?.setGroupThreshold(threshold)
    }

    companion object
}
