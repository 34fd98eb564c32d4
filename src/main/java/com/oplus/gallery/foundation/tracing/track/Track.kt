/*
 * Base class for serializable tracking items. It holds the event, type, id and completion flag
 * shared by SingleTrack and StatisticTrack, and each of those supplies its payload through
 * dealPack. trackId defaults to a fresh random UUID for each instance. pack wraps dealPack and
 * merges Tracker's constant items into the result.
 */
package com.oplus.gallery.foundation.tracing.track

import com.google.gson.annotations.SerializedName
import com.oplus.gallery.foundation.tracing.TrackEntry
import com.oplus.gallery.foundation.tracing.Tracker
import java.io.Serializable
import java.util.UUID

/**
 * 单次采集数据
 */
abstract class Track(
    event: String,
    type: String,
    trackId: String = UUID.randomUUID().toString(),
    autoSaveWhenLaunch: Boolean
) : Serializable {

    /**
     * These are the placeholders used by the no-argument constructors of LinkTrack, SingleTrack
     * and StatisticTrack.
     */
    companion object {
        const val NONE_EVENT = "none_event"
        const val NONE_TYPE = "none_type"
    }

    /**
     * 事件标识
     */
    @SerializedName("event")
    var event: String = event

    /**
     * 事件类型
     */
    @SerializedName("type")
    var type: String = type

    /**
     * 单次数据项id
     */
    @SerializedName("trackId")
    var trackId: String = trackId

    /**
     * 是否在启动时上报
     */
    @SerializedName("autoSaveWhenLaunch")
    var autoSaveWhenLaunch: Boolean = autoSaveWhenLaunch

    /**
     * item实体类的名称
     */
    @SerializedName("className")
    var className: String = this::class.java.name

    /**
     * 是否已经完成
     */
    @SerializedName("isComplete")
    internal var isComplete: Boolean = false

    /**
     * 打包数据
     * @return TrackEntry 关联的打包实体类
     */
    abstract fun dealPack(): TrackEntry

    /**
     * 打包数据，并附加公共常量数据项
     */
    internal fun pack(): TrackEntry {
        val entry = dealPack()
        // The constants are added after dealPack runs, so a constant key overwrites any item with
        // the same name.
        entry.trackItems.putAll(Tracker.constantsFunc())
        return entry
    }

}
