/*
 * Copies every entry of the ExtraMap given at construction onto a SingleTrack as properties, then
 * saves that track.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.util.collections.ExtraMap

/**
 * 单条轨道属性写入器。
 * 将外部 ExtraMap 的所有键值对写入到给定的 SingleTrack，然后调用 save()。
 *
 * @param trackMap 需要写入轨道的扩展属性集合
 */
class SingleTrackPropertyWriter(
    private val trackMap: ExtraMap
) : (SingleTrack) -> Unit {
    override fun invoke(singleTrack: SingleTrack) {
        trackMap.forEach { (key, value) ->
            singleTrack.putProperty(key, value)
        }
        // save() runs once, after all properties are put, and it still runs when trackMap is
        // empty.
        singleTrack.save()
    }
}
