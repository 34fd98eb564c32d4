/*
 * Records timeline-page analytics events through the tracker store. Most short public methods fill
 * one or two slots of either a basic (2006001001) or an extended (2006001003) event through the
 * two private helpers at the end. The navigation, config and picked-page methods build their
 * property set inline instead. Every path ends in createTrack, which hands the event id and group
 * id to Tracker.trackStore.createSingleTrack and runs the given filler on the created SingleTrack.
 */
package com.oplus.gallery.business_lib.helper

import androidx.annotation.WorkerThread
import com.oplus.aiunit.vision.PhotoPageTrackEvent
import com.oplus.aiunit.vision.TrackPropertiesSetter
import com.oplus.aiunit.vision.TrackStayTimeCallback
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.util.debug.GLog

object TimelineTrackHelper {

    private const val TAG = "TimelineTrackHelper"

    /**
     * Basic-event callers set only their named slot, and every other slot of TrackPropertiesSetter
     * stays null.
     */
    fun trackSendShortcutClick(albumId: String?) {
        trackSendBasicEvent(firstProp = albumId)
    }

    fun trackSendCloudClick(oper_result: String?) {
        trackSendBasicEvent(secondProp = oper_result)
    }

    fun trackSendEmptyRestoreTypeClick(tab: String?) {
        trackSendBasicEvent(thirdProp = tab)
    }

    /**
     * Tab click and tab scroll send the same extended event and differ only in the second slot,
     * "2" versus "1".
     */
    fun trackSendOnTabClick(operType: String?) {
        trackSendExtendedEvent(firstProp = operType, secondProp = "2")
    }

    fun trackSendOnTabScroll(operType: String?) {
        trackSendExtendedEvent(firstProp = operType, secondProp = "1")
    }

    /**
     * The third slot is "2" here, while trackSendDragFastScrollBar sends "1" in that same slot
     * with no tab.
     */
    fun trackSendSwitchType(tab: String?) {
        trackSendExtendedEvent(fourthProp = tab, thirdProp = "2")
    }

    fun trackSendEnterSelectType(tab: String?) {
        trackSendExtendedEvent(sixthProp = tab)
    }

    fun trackSendDragFastScrollBar() {
        trackSendExtendedEvent(thirdProp = "1")
    }

    fun trackSendSelectType(tab: String?) {
        trackSendExtendedEvent(fifthProp = tab)
    }

    fun trackSendOnMapClick(oper_type: String?, ADDRESS: String?) {
        trackSendBasicEvent(fourthProp = oper_type, fifthProp = ADDRESS)
    }

    /**
     * Null arguments are left out of the event, not sent as empty. current_page is always
     * timeline_page, and the two counts are sent as decimal strings, so picCount 12 becomes "12".
     */
    @JvmStatic
    fun trackSendNavigationClick(
        itemId: String?,
        picCount: Int?,
        videoCount: Int?,
        targetAlbum: String? = null,
        albumType: String? = null,
        sendTo: String? = null,
        operResult: String? = null
    ) {
        createTrack("2006001002") {
            it.putProperty("current_page", "timeline_page")
            if (itemId != null) {
                it.putProperty("item_id", itemId)
            }
            if (picCount != null) {
                it.putProperty("image_count", picCount.toString())
            }
            if (videoCount != null) {
                it.putProperty("video_count", videoCount.toString())
            }
            if (targetAlbum != null) {
                it.putProperty("target_album", targetAlbum)
            }
            if (albumType != null) {
                it.putProperty("album_type", albumType)
            }
            if (sendTo != null) {
                it.putProperty("send_to", sendTo)
            }
            if (operResult != null) {
                it.putProperty("oper_result", operResult)
            }

            it.save()
        }
    }

    /**
     * Fixes item_id to "3" and never passes sendTo, so this event has no send_to property. Other
     * null arguments are dropped as in trackSendNavigationClick.
     */
    @JvmStatic
    fun trackSendNavigationAppendToClick(picCount: Int?, videoCount: Int?, targetAlbum: String?, album_type: String?, oper_result: String? = null){
        trackSendNavigationClick(
            itemId = "3",
            picCount = picCount,
            videoCount = videoCount,
            targetAlbum = targetAlbum,
            albumType = album_type,
            operResult = oper_result)
    }

    /**
     * The Boolean flags are put as booleans, not strings. Each null argument, including the
     * defaulted trackId, is simply omitted.
     */
    @JvmStatic
    fun trackConfigExposure(
        isLogin: Boolean?, isFromCloud: Boolean?,
        configContent: String?, trackId: String? = null
    ) {
        createTrack("2006001010") {
            isLogin?.let { isLogin ->
                it.putProperty("is_login", isLogin)
            }
            isFromCloud?.let { isFromCloud ->
                it.putProperty("is_from_cloud", isFromCloud)
            }
            configContent?.let { configContent ->
                it.putProperty("copywriting_config_content", configContent)
            }
            trackId?.let { trackId ->
                it.putProperty("trackId", trackId)
            }
            it.save()
        }

    }

    @JvmStatic
    fun trackPickedPage(page: String, fromPage: String, duration: Long, exposureCount: Int) {
        GLog.d(TAG, "trackPickedPage. $page, $duration, $exposureCount")
        // Only an exact zero is dropped. Any other duration, including a negative one, is sent.
        // The log line above still records the dropped calls.
        if (duration == 0L) { // 去除曝光时间为零的数据
            return
        }
        createTrack("2006001009") {
            it.putProperty("current_page", page)
            it.putProperty("exposure_duration", duration)
            it.putProperty("exposure_cnt", exposureCount)
            it.putProperty("from_page", fromPage)
            it.save()
        }
    }

    /**
     * Shares its event id with trackSendConfigMessageStayTime. It adds the clicked text to the
     * same login, cloud, content and trackId fields as trackConfigExposure, and each is omitted
     * when null.
     */
    fun trackSendConfigClick(
        isLogin: Boolean?, isFromCloud: Boolean?, configClickStr: String?,
        configContent: String?, trackId: String?
    ) {
        createTrack("2006001004") {
            configClickStr?.let { configClickStr ->
                it.putProperty("copywriting_click_content", configClickStr)
            }
            isLogin?.let { isLogin ->
                it.putProperty("is_login", isLogin)
            }
            isFromCloud?.let { isFromCloud ->
                it.putProperty("is_from_cloud", isFromCloud)
            }
            configContent?.let { configContent ->
                it.putProperty("copywriting_config_content", configContent)
            }
            trackId?.let { trackId ->
                it.putProperty("trackId", trackId)
            }

            it.save()
        }

    }

    /**
     * The filler is a TrackStayTimeCallback built from both arguments rather than an inline
     * lambda, and it is sent under the config click event id.
     */
    fun trackSendConfigMessageStayTime(configMessage: String?, stayTime: Long?) {
        val trackStayTimeCallback = TrackStayTimeCallback(configMessage, stayTime)
        createTrack("2006001004", trackStayTimeCallback)
    }

    /**
     * Every event in this object passes through here. sourceValue picks the event, and function
     * fills and saves the SingleTrack that the store hands back.
     */
    fun createTrack(sourceValue: String, @WorkerThread function: (SingleTrack) -> Unit) {
        // Events of this helper all belong to track group "2006001"
        Tracker.trackStore.createSingleTrack(sourceValue, "2006001") { function(it) }
    }

    private fun trackSendBasicEvent(
        firstProp: String? = null,
        secondProp: String? = null,
        thirdProp: String? = null,
        fourthProp: String? = null,
        fifthProp: String? = null
    ) {
        // The five slots are passed by position, so the order of arguments decides which property
        // each caller fills.
        createTrack("2006001001", TrackPropertiesSetter(firstProp, secondProp, thirdProp, fourthProp, fifthProp))
    }

    private fun trackSendExtendedEvent(
        firstProp: String? = null,
        secondProp: String? = null,
        thirdProp: String? = null,
        fourthProp: String? = null,
        fifthProp: String? = null,
        sixthProp: String? = null
    ) {
        createTrack("2006001003", PhotoPageTrackEvent(firstProp, secondProp, thirdProp, fourthProp, fifthProp, sixthProp))
    }
}
