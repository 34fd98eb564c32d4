/*
 * Records OLive editing and playback statistics. trackOLiveEditAction packs a bit-flag operation
 * type and a cover status into an ExtraMap and saves it with TrackSaver inside TrackScope.
 * trackOLivePlayEvent puts the play type into a map and, in a coroutine, passes it to
 * trackOliveEvent. That call creates a single track in group 2006007 with DcsSingleTrackTemplate.
 */
package com.oplus.gallery.photoeditor.track

import com.oplus.aiunit.vision.TrackPropertyApplier
import com.oplus.aiunit.vision.TrackSaver
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.template.DcsSingleTrackTemplate
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveUiBean
import com.oplus.gallery.standard_lib.app.TrackScope
import kotlinx.coroutines.launch

/**
 * OLive编辑统计
 */
object OLiveEditorTracker {

    /**
     * Operation types are bit flags combined with or: edit alone gives 4, replay alone 8, both
     * give 12, neither 0.
     */
    private const val OPERATION_TYPE_NONE = 0
    private const val OPERATION_TYPE_EDIT = 4
    private const val OPERATION_TYPE_REPLAY = 8
    /**
     * -1 means no cover time has been set.
     */
    private const val COVER_TIME_INVALID = -1L
    private const val COVER_STATUS_DEFAULT = 0
    private const val COVER_STATUS_EDIT = 1

    /**
     * OLive播放类型
     */
    enum class OLivePlayType(val type: Int) {
        /**
         * These numbers are what is sent as play_type.
         */
        LONG_PRESS_PHOTO_EDIT_FIRST_LEVEL(3),
        LONG_PRESS_PHOTO_EDIT_SECOND_LEVEL(4),
    }

    @JvmStatic
    fun trackOLiveEditAction(bean: OliveUiBean, isEdited: Boolean, isReplay: Boolean) {
        val extra = ExtraMap()
        var operationType = OPERATION_TYPE_NONE
        operationType = if (isEdited) operationType or OPERATION_TYPE_EDIT else operationType
        operationType = if (isReplay) operationType or OPERATION_TYPE_REPLAY else operationType
        extra.putLong("operation_type", operationType.toLong())
        // Cover is default only when a cover time is set and equals the original time: cover 1500
        // and original 1500 give 0, but a cover of -1 gives 1 even when the original is also -1.
        val coverStatus: Int = if (bean.coverTimeMs != COVER_TIME_INVALID && bean.coverTimeMs == bean.originalTimeMs) {
            COVER_STATUS_DEFAULT
        } else {
            COVER_STATUS_EDIT
        }
        extra.putInt("cover_status", coverStatus)
        TrackScope.launch { TrackSaver(extra).save() }
    }

    /**
     * 长按进editor页面统计
     */
    fun trackOLivePlayEvent(playType: OLivePlayType) {
        TrackScope.launch {
            val propertyMaps = ExtraMap().apply {
                putInt("play_type", playType.type)
            }
            trackOliveEvent("2006007075", propertyMaps)
        }
    }

    /**
     * Private, and trackOLivePlayEvent is its only caller.
     */
    private fun trackOliveEvent(eventId: String, propertyMaps: ExtraMap) {
        Tracker.trackStore.createSingleTrack(
            eventId,
            "2006007",
            DcsSingleTrackTemplate(),
            block = TrackPropertyApplier(propertyMaps)
        )
    }
}
