package com.oplus.gallery.photo_page.viewmodel.track.phototrack.tracker

import com.oplus.gallery.foundation.util.collections.ExtraMap

/**
 * 图片跟踪类型接口
 *
 * @param Record 内存保存的记录
 * @param Event 事件信息
 */
interface IPhotoTracker<Record, Event> {

    /**
     * 图片跟踪事件发送接口
     */
    fun trackEventFor(eventName: String, value: Event, extraMap: ExtraMap = ExtraMap())
}
