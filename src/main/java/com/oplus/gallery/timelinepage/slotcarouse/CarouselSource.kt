/*
 * Holds what one card needs during a carousel: its display task, placement, rotation, type,
 * optional media item, fixed total play time and animation flag. Equality and hashing cover every
 * constructor field, including the mutable timeThumbnailTask.
 */
package com.oplus.gallery.timelinepage.slotcarouse

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.timeline.viewmodel.BaseSlidingWindow

// 轮播时，卡片所需数据
data class CarouselSource(
    val id: Int,                                                                // 轮播数据Id
    val cardIndex: Int,                                                         // 卡片默认位置
    var timeThumbnailTask: BaseSlidingWindow.TimeThumbnailTask,                 // 显示数据
    val rotation: Int,                                                          // 卡片的旋转
    val type: SourceType,                                                       // 卡片类型
    val mediaItem: MediaItem? = null,                                           // 卡片对应的媒体项
    val durationMs: Long = 0L,                                                  // 某一张卡片，总的固定轮播时长
    val withAnimation: Boolean = false                                          // 是否存在动画
) {
    /**
     * Logs durationMs under the label playTimeMs and leaves out the thumbnail task, rotation and
     * media item.
     */
    override fun toString(): String {
        return  "CarouselSource[id:$id cardIndex:$cardIndex type:$type " +
                "playTimeMs:$durationMs withAnimation:$withAnimation]"
    }
}
