/*
 * Groups several child SingleTracks under one event and uses the event name itself as its trackId.
 * createTrack registers each child in the store and links it back through parentTrackId. A child's
 * save comes back here, and the template's check decides whether the whole group is sent. Packing
 * looks up each child id in the store, packs that child, and then clears the id set.
 */
package com.oplus.gallery.foundation.tracing.track

import androidx.collection.ArraySet
import com.google.gson.annotations.SerializedName
import com.oplus.gallery.foundation.tracing.TrackEntry
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.template.SingleTrackTemplate
import com.oplus.gallery.foundation.tracing.template.StatisticTrackTemplate
import java.util.Collections

/**
 * 统计型埋点数据项，包含了多个 [SingleTrack]
 */
class StatisticTrack(
    event: String,
    type: String,
    template: StatisticTrackTemplate = StatisticTrackTemplate.INSTANCE,
    autoSaveWhenLaunch: Boolean = true
) : Track(event = event, type = type, trackId = event, autoSaveWhenLaunch = autoSaveWhenLaunch) {

    constructor() : this(NONE_EVENT, NONE_TYPE)

    /**
     * 打包的工具
     */
    @SerializedName("template")
    private var template: StatisticTrackTemplate = template

    /**
     * 当前存放数据项的 id
     */
    @SerializedName("trackIdSet")
    internal val trackIdSet: MutableSet<String> =
        Collections.synchronizedSet(ArraySet<String>())

    override fun dealPack(): TrackEntry {
        val innerData = mutableListOf<TrackEntry>()
        // Iterating a synchronized set requires holding its lock. Clearing inside the same block
        // means no id can be added between the loop and clear and then be dropped without being
        // packed.
        synchronized(trackIdSet) {
            trackIdSet.forEach {
                val singleTrack = Tracker.trackStore.getTrack<SingleTrack>(it)
                // Ids whose track is no longer in the store are skipped.
                singleTrack?.pack()?.let(innerData::add)
            }
            trackIdSet.clear()
        }
        return template.pack(
            entry = innerData,
            trackId = trackId,
            type = type,
            event = event
        )
    }

    /**
     * 创建一个子 SingleTrack 数据项
     */
    fun createTrack(template: SingleTrackTemplate = SingleTrackTemplate.INSTANCE): SingleTrack {
        val createTrack = Tracker.trackStore.createSingleTrack(
            event = event,
            type = type,
            template = template,
            true
        )
        createTrack.parentTrackId = trackId
        trackIdSet.add(createTrack.trackId)
        return createTrack
    }

    /**
     * 存储信息
     */
    fun save(track: SingleTrack? = null) {
        // Adding an id that is already present is harmless, because the set ignores duplicates.
        track?.apply { trackIdSet.add(trackId) }
        if (template.check(this, track)) {
            Tracker.send(this)
        }
    }

}
