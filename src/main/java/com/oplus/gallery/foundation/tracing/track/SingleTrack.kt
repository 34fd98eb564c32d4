/*
 * Collects key/value items for one tracking event and packs them through a SingleTrackTemplate.
 * Timing uses two synchronized maps: a start timestamp waits in tmpItems until the matching end
 * call turns it into an elapsed-milliseconds string in trackItems. save marks the track complete,
 * then hands it to its parent StatisticTrack when parentTrackId is set, or otherwise sends it
 * through Tracker directly.
 */
package com.oplus.gallery.foundation.tracing.track

import com.google.gson.annotations.SerializedName
import com.oplus.gallery.foundation.tracing.TrackEntry
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.template.SingleTrackTemplate
import java.util.Collections
import java.util.HashMap

/**
 * 一次完整的埋点数据项，附带时间打点功能
 */
open class SingleTrack(
    event: String,
    type: String,
    template: SingleTrackTemplate = SingleTrackTemplate.INSTANCE,
    autoSaveWhenLaunch: Boolean = false
) : Track(
    event = event,
    type = type,
    autoSaveWhenLaunch = autoSaveWhenLaunch
) {

    constructor() : this(NONE_EVENT, NONE_TYPE)

    /**
     * 打包的工具
     */
    @SerializedName("template")
    private var template: SingleTrackTemplate = template

    /**
     * 真实数据项的map信息
     */
    @SerializedName("trackItems")
    private val trackItems = Collections.synchronizedMap<String, Any>(HashMap())

    /**
     * 临时数据项的map信息，用于发送前的中间处理
     */
    @SerializedName("tmpItems")
    private val tmpItems = Collections.synchronizedMap<String, Any>(HashMap())

    /**
     * 关联的父类id，用于跟StatisticTrack的映射关系
     */
    @SerializedName("parentTrackId")
    internal var parentTrackId: String? = null

    /**
     * 开始记录某项数据的耗时
     */
    fun putItemTimeCostStart(key: String) {
        // Calling start again for the same key overwrites the earlier timestamp.
        tmpItems[key] = System.currentTimeMillis()
    }

    /**
     * 结束记录某项数据的耗时
     */
    fun putItemTimeCostEnd(key: String) {
        // An end call with no matching start does nothing, and removing the key makes a repeated
        // end call do nothing as well.
        val startTime = tmpItems.remove(key) ?: return
        if (startTime is Long) {
            trackItems[key] = (System.currentTimeMillis() - startTime).toString()
        }
    }

    fun putItemCountIncrease(
        key: String,
        count: Int = 1
    ) {
        // 计数以字符串形式存放，读取时需兼容字符串与整数
        val curCount = trackItems[key]?.toString()?.toIntOrNull() ?: 0
        // A missing or non-numeric value restarts from 0; for example, a stored "3" plus a count
        // of 2 becomes "5".
        trackItems[key] = (curCount + count).toString()
    }

    fun putProperty(
        key: String,
        value: Any?
    ) {
        trackItems[key] = value
    }

    fun putProperties(tracks: Map<String, Any?>) {
        trackItems.putAll(tracks)
    }

    override fun dealPack(): TrackEntry {
        return template.pack(
            entry = trackItems,
            trackId = trackId,
            type = type,
            event = event
        )
    }

    fun save() {
        isComplete = true
        // The property is copied to a local so that the null check and the store lookup use the
        // same value.
        val parentId = parentTrackId
        if (parentId != null) {
            // If the parent is not in the store, this track is neither added to a parent nor sent.
            val track = Tracker.trackStore.getTrack<StatisticTrack>(parentId)
            track?.save(this)
        } else {
            Tracker.send(this)
        }
    }

}
