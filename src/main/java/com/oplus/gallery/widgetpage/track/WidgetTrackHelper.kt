/*
 * Records widget analytics events: adding or removing a card, choosing a card mode and tapping a
 * card. Each public method maps its arguments to constant event ids and string values and passes
 * them to track. track creates a single track of widget type and, inside a TrackScope coroutine,
 * puts each key-value pair and saves it.
 */
package com.oplus.gallery.widgetpage.track

import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.standard_lib.app.TrackScope
import com.oplus.gallery.business_lib.model.data.base.Path
import kotlinx.coroutines.launch

/**
 * 相册卡片(widget)埋点: 添加/移除卡片、选择卡片模式、点击卡片。
 */
object WidgetTrackHelper {
    /**
     * Card modes as the widget codes carry them: 1 recommended, 2 custom; 0 means none chosen yet.
     */
    private const val MODE_NONE = 0
    private const val MODE_RECOMMENDED = 1
    private const val MODE_CUSTOM = 2

    fun trackAddWidget() {
        track(WidgetTrackConstant.EventId.WIDGET_ADD_OR_REMOVE, WidgetTrackConstant.Key.ADD_OR_REMOVE to WidgetTrackConstant.Value.ADD)
    }

    fun trackRemoveWidget() {
        track(WidgetTrackConstant.EventId.WIDGET_ADD_OR_REMOVE, WidgetTrackConstant.Key.ADD_OR_REMOVE to WidgetTrackConstant.Value.REMOVE)
    }

    /**
     * 选择卡片模式: 之前未选过模式记为新增, 否则记为模式切换; 同时记录所选模式。
     */
    fun trackSelectWidgetMode(oldMode: Int, newMode: Int) {
        val type = if (oldMode == MODE_NONE) WidgetTrackConstant.Value.TYPE_MODE_NEW else WidgetTrackConstant.Value.TYPE_MODE_CHANGE
        // A newMode other than 1 or 2, including 0, returns early and nothing is recorded; oldMode
        // only chooses between the new and change types.
        val mode = when (newMode) {
            MODE_RECOMMENDED -> WidgetTrackConstant.Value.MODE_RECOMMENDED
            MODE_CUSTOM -> WidgetTrackConstant.Value.MODE_CUSTOM
            else -> return
        }
        track(
            WidgetTrackConstant.EventId.WIDGET_MODE_SELECT,
            WidgetTrackConstant.Key.TYPE to type,
            WidgetTrackConstant.Key.MODE to mode
        )
    }

    /**
     * 点击卡片中的图片; the event carries no properties (no key for position or item is defined).
     */
    fun trackWidgetClick(position: Int, itemPath: Path) {
        track(WidgetTrackConstant.EventId.WIDGET_CLICK)
    }

    private fun track(eventId: String, vararg properties: Pair<String, String>) {
        // Properties are written in the order passed; a call with none, as for a click, saves an
        // event with only its id and type.
        Tracker.trackStore.createSingleTrack(eventId, WidgetTrackConstant.TYPE_WIDGET) { track ->
            TrackScope.launch {
                properties.forEach { (key, value) -> track.putProperty(key, value) }
                track.save()
            }
        }
    }
}
