/*
 * Timeline model that always gets newest-first data from its parent. When positiveOrder is true,
 * it mirrors paths, item pages and indexes around count to show them oldest-first. The order flag
 * can change later through setPositiveOrder, and reload is always disabled.
 */
package com.oplus.gallery.framework.abilities.data.timeline

import android.os.Bundle
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.foundation.util.debug.GTrace

/**
 * 时间轴 Model，正序时将父类的数据与下标翻转
 */
class TimelineModel(modelType: String, path: Path, positiveOrder: Boolean) :
    BaseTimelineModel(modelType, path, false) {
    override fun getTag(): String = "TimelineModel"

    private var positiveOrder = positiveOrder

    override val allPath: List<Path> get() {
        return if (positiveOrder) super.allPath.reversed() else super.allPath
    }

    override fun setOrderInternal(asc: Boolean) {
        (mediaSet as? MediaAlbum)?.let {
            // asc is ignored for a MediaAlbum. The sort is pinned to descending date taken, with
            // date_modified × 1000 used when there is no date taken and _id breaking ties. That
            // fixed direction is what the mirroring relies on.
            it.order =
                " CASE  WHEN (datetaken IS NOT NULL AND datetaken > 0 ) THEN datetaken ELSE date_modified * 1000 END DESC, local_media._id DESC"
        } ?: super.setOrderInternal(asc)
    }

    override fun getIndexOfItem(path: Path, hint: Int): Int {
        return if (positiveOrder) {
            // The hint goes into parent order, the lookup runs there, and the result is mirrored
            // back. -1 passes through unchanged.
            reverseIndex(super.getIndexOfItem(path, reverseIndex(hint)))
        } else {
            super.getIndexOfItem(path, hint)
        }
    }

    override fun getIndexOfItemOffset(hint: Int, path: Path?, offset: Int): Int {
        return if (positiveOrder) {
            reverseIndex(super.getIndexOfItemOffset(reverseIndex(hint), path, offset))
        } else {
            super.getIndexOfItemOffset(hint, path, offset)
        }
    }

    override fun getItems(start: Int, count: Int): List<MediaItem> {
        return GTrace.trace("getItems[$start, $count]") {
            if (positiveOrder) {
                // With this.count 100, start 0 and count 10, end is 100 and tempStart is 90.
                // Parent items 90..99 are reversed to become the first ten.
                val end = this.count - start
                val tempStart = end - count
                val items = super.getItems(tempStart, count)
                items.reversed()
            } else {
                super.getItems(start, count)
            }
        }
    }

    override val specifiedCount: Bundle get() {
        return GTrace.trace("getSpecifiedCount") {
            super.specifiedCount
        }
    }

    override fun setPositiveOrder(positiveOrder: Boolean) {
        this.positiveOrder = positiveOrder
    }

    /**
     * 将下标转换为倒序后的下标，-1 保持不变
     */
    private fun reverseIndex(index: Int): Int {
        if (index == -1) {
            return -1
        }
        // With count 100, index 0 maps to 99 and 99 maps to 0.
        return this.count - index - 1
    }

    companion object {

    }
}
