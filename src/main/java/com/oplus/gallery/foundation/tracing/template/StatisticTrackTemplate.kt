/*
 * Merges several TrackEntry objects into one, then removes the StatisticTrack, by id, from the
 * tracker's store. check decides, per StatisticTrack, whether it is time to report.
 */
package com.oplus.gallery.foundation.tracing.template

import com.oplus.gallery.foundation.tracing.TrackEntry
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.tracing.track.StatisticTrack

/**
 * 将关联的统计数据进行打点上报的模板
 *
 * 是否满足上报条件由[check]决定, 可重写修改, 默认情况下有效Track数量每满100条上报一次
 */
open class StatisticTrackTemplate : TrackTemplate<List<TrackEntry>>() {

    companion object {
        val INSTANCE = StatisticTrackTemplate()
    }

    /**
     * By default this returns true whenever the tracked id count is a multiple of 100, e.g. 100 or
     * 200 but not 150. An empty set (0) also passes.
     */
    open fun check(statisticTrack: StatisticTrack, track: SingleTrack?): Boolean {
        // 默认情况满足条件的数量每满100条上报一次
        return statisticTrack.trackIdSet.size % 100 == 0
    }

    override fun pack(trackId: String, type: String, event: String, entry: List<TrackEntry>): TrackEntry {
        val trackEntry = TrackEntry(type, event)
        entry.forEach { trackEntry1 ->
            trackEntry1.trackItems.forEach { i ->
                val old = trackEntry.trackItems[i.key]
                // Values for a repeated key are joined in list order: {a=1} then {a=2, b=3} give
                // a="1,2" and b=3. The first value keeps its own type until a second one arrives.
                if (old != null) {
                    // 如果已经存在，默认用逗号连接
                    trackEntry.trackItems[i.key] = "$old,${i.value}"
                } else {
                    // 第一次需要先存在
                    trackEntry.trackItems[i.key] = i.value
                }
            }
        }
        // 来自统计Track,需要将本身删除
        Tracker.trackStore.removeTrack(StatisticTrack::class, trackId)
        return trackEntry
    }
}
