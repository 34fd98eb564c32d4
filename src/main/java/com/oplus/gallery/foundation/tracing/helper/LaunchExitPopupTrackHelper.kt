/*
 * Records gallery analytics events by checking or reshaping each method's arguments and then
 * calling createTrack with a page id and a block. That block writes string properties onto a
 * SingleTrack and calls save(). createTrack passes every block to
 * Tracker.trackStore.createSingleTrack under the same fixed second argument, so all events here go
 * through that one call. launchTime is mutable shared state read by trackSendExitGallery, and
 * trackSendPageForegroundTime and runAsyn do their work inside TrackScope coroutines instead of on
 * the calling thread.
 */
package com.oplus.gallery.foundation.tracing.helper

import android.app.Activity
import androidx.annotation.WorkerThread
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.TrackScope
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object LaunchExitPopupTrackHelper {
    private const val TAG = "LaunchExitPopupTrackHelper"
    private const val PAGE_ID = "2006000021"
    private const val PAGE_ID_OPEN_AND_CLOSE_GALLERY = "2006000002"
    private const val PAGE_ID_POP_DIALOG = "2006000003"
    private const val PAGE_ID_APP_STARTUP_TIME = "2006000004"
    private const val PAGE_ID_APP_FOREGROUND_TIME = "2006000006"
    private const val PAGE_ID_TERMINATE = "2006000024"
    private const val PAGE_ID_SHARE = "2006000010"
    private const val PAGE_ID_MORE = "2006000012"
    private const val PAGE_ID_SOLOOP_DIALOG = "2006000013"
    private const val PAGE_ID_TRANSCODING_DIALOG = "2006000014"
    private const val PAGE_ID_SEND_ALBUM_NAVIGATION_ITEM_CLICK = "2006000008"

    /**
     * Start timestamp in milliseconds that trackSendExitGallery subtracts from the current time.
     * Nothing in this object assigns it, so if callers never set it, front_duration is the whole
     * System.currentTimeMillis() value.
     */
    var launchTime = 0L

    private const val PAGE_ID_ENTER_GALLERY = "2006000001"

    @JvmStatic
    fun trackGalleryStartup(startupTime: Long) {
        // The range is inclusive, so 0 and 3000 are reported while -1 or 3001 are logged and
        // dropped before sampling.
        if (startupTime !in 0..3000) {
            GLog.d(TAG, "trackGalleryStartup. startupTime($startupTime) out of range [0,3000]. Skip.")
            return
        }
        // (0..99).random() picks one of 100 values and only 0 goes on, so on average one in a
        // hundred in-range startups is recorded.
        if ((0..99).random() != 0) {
            return
        }
        createTrack(PAGE_ID_APP_STARTUP_TIME) { track ->
            track.putProperty("startup_time", startupTime)
            track.save()
        }
    }

    /**
     * Each trackSendEnterGallery wrapper differs only in the enter_page label it passes to
     * trackSendEnterGallery.
     */
    @JvmStatic
    fun trackSendEnterGalleryTimeline(activityRef: WeakReference<Activity>?) {
        trackSendEnterGallery(activityRef, "timeline_page")
    }

    @JvmStatic
    fun trackSendEnterGallerySetting(activityRef: WeakReference<Activity>?) {
        trackSendEnterGallery(activityRef, "setting_page")
    }

    @JvmStatic
    fun trackSendEnterGallerySearch(activityRef: WeakReference<Activity>?) {
        trackSendEnterGallery(activityRef, "search_page")
    }

    @JvmStatic
    fun trackSendEnterGalleryMemoryAlbum(activityRef: WeakReference<Activity>?) {
        trackSendEnterGallery(activityRef, "memory_album_page")
    }

    @JvmStatic
    fun trackSendEnterGalleryMemoryAlbumSet(activityRef: WeakReference<Activity>?) {
        trackSendEnterGallery(activityRef, "memory_album_set_page")
    }

    @JvmStatic
    fun trackSendEnterGalleryPhotoPage(activityRef: WeakReference<Activity>?) {
        trackSendEnterGallery(activityRef, "photo_page")
    }

    @JvmStatic
    fun trackSendEnterGalleryPhotoEditor(activityRef: WeakReference<Activity>?) {
        trackSendEnterGallery(activityRef, "image_edit_page")
    }

    @JvmStatic
    fun trackSendEnterGalleryRecycleBin(activityRef: WeakReference<Activity>?) {
        trackSendEnterGallery(activityRef, "recycle_bin")
    }

    @JvmStatic
    fun trackSendExitGallery(activityRef: WeakReference<Activity>?) {
        // A null reference records nothing. A live reference whose Activity has been collected
        // still records the event, only without call_package.
        if (activityRef == null) {
            GLog.e(TAG, "trackSendExitGallery--activityRef is null")
            return
        }
        createTrack(PAGE_ID_OPEN_AND_CLOSE_GALLERY) { track ->
            val duration = System.currentTimeMillis() - launchTime
            track.putProperty("front_duration", duration.toString())

            var callPackage: String? = null
            val activity = activityRef.get()
            if (activity != null && activity.intent != null) {
                // Uses the authority part of the Activity's referrer Uri. A null referrer or
                // authority leaves callPackage null, and then the property is skipped below.
                callPackage = activity.referrer?.authority
            } else {
                GLog.e(TAG, "getCallPackage--activity or intent is null")
            }
            if (callPackage != null) {
                track.putProperty("call_package", callPackage)
            }
            track.save()
        }
    }

    @JvmStatic
    fun trackSendCTADialogStatus(windowType: String, allowOpenNotRemind: Boolean, allowOpenRemindAgain: Boolean) {
        // The two flags give four combinations, each mapped to its own label, while windowType is
        // passed through as item_type in trackDialogStatus.
        if (allowOpenNotRemind && allowOpenRemindAgain) {
            // 点击 允许，不再提醒
            trackDialogStatus(windowType, "allow_not_remind")
        } else if (allowOpenNotRemind && !allowOpenRemindAgain) {
            // 点击 允许，再次询问
            trackDialogStatus(windowType, "allow_remind_again")
        } else if (!allowOpenNotRemind && allowOpenRemindAgain) {
            // 点击 不允许，不再提醒
            trackDialogStatus(windowType, "not_allow_not_remind")
        } else {
            // 点击 不允许，再次询问
            trackDialogStatus(windowType, "not_allow_remind_again")
        }
    }

    @JvmStatic
    fun trackCloudUpgradeDialogClick(buttonKey: String) {
        createTrack(PAGE_ID) { track ->
            track.putProperty("button", buttonKey)
            track.save()
        }
    }

    /**
     * Only null omits the tab property, so an empty tabInfo string is still recorded as an empty
     * value.
     */
    fun trackSendMoreItemClick(itemId: String, tabInfo: String?) {
        createTrack(PAGE_ID_MORE) { track ->
            track.putProperty("item_id", itemId)
            if (tabInfo != null) {
                track.putProperty("tab", tabInfo)
            } else {
                GLog.d(TAG, "trackMoreItemTabInfo tabInfo isNullOrEmpty tabInfo=$tabInfo")
            }
            track.save()
        }
    }

    @JvmStatic
    fun trackSendCloudBatchDelete(batchDeleteWarning: String?, batchDeleteWaringOper: String?) {
        // Uses the album navigation page id with a fixed item_id of "5". batchDeleteWarning is
        // passed even when it is null, while the operation is added only when it is non-empty.
        createTrack(PAGE_ID_SEND_ALBUM_NAVIGATION_ITEM_CLICK) { track ->
            track.putProperty("item_id", "5")
            track.putProperty("batch_delete_warning", batchDeleteWarning)
            if (!batchDeleteWaringOper.isNullOrEmpty()) {
                track.putProperty("batch_delete_warning_oper", batchDeleteWaringOper)
            }
            track.save()
        }
    }

    fun trackSendSoloopDialogItemClick(eventKey: String, eventValue: String, toastType: String) {
        createTrack(PAGE_ID_SOLOOP_DIALOG) { track ->
            track.putProperty(eventKey, eventValue)
            track.putProperty("toast", toastType)
            track.save()
        }
    }

    @JvmStatic
    fun trackSendTranscodingDialogCancelClick(time: Long) {
        createTrack(PAGE_ID_TRANSCODING_DIALOG) { track ->
            track.putProperty("transcoding_cancel_time", time.toString())
            track.save()
        }
    }

    @JvmStatic
    fun trackSendAlbumNavigationClick(
        itemId: String,
        pageInfo: String?,
        picCount: Int,
        videoCount: Int,
        soloopToastType: String? = null,
        extraMap: (() -> Map<String, String>?)? = null
    ) {
        createTrack(PAGE_ID_SEND_ALBUM_NAVIGATION_ITEM_CLICK) { track ->
            track.putProperty("item_id", itemId)
            track.putProperty("current_page", pageInfo)
            track.putProperty("pic_cnt", picCount.toString())
            track.putProperty("video_cnt", videoCount.toString())
            // The lambda is invoked only inside the track block and after the fixed keys are set.
            // A null lambda or a null returned map adds nothing.
            extraMap?.invoke()?.forEach {
                track.putProperty(it.key, it.value)
            }
            // toast is added only when a type is given; its default is null.
            soloopToastType?.let { track.putProperty("toast", it) }
            track.save()
        }
    }

    @JvmStatic
    fun trackSendShareClick(
        packageName: String,
        picCount: Int,
        videoCount: Int,
        prePage: String?,
        numHeifShare: Long,
        transcodingStatus: String,
        hdrTrackInfoMap: Map<HdrType, HdrTrackInfo>,
        mobileModel: String? = null
    ) {
        // A null or empty prePage drops the whole share event, not just the pre_page_id property.
        if (prePage.isNullOrEmpty()) {
            GLog.d(TAG, "trackSendShareClick return prePage=$prePage")
            return
        }

        createTrack(PAGE_ID_SHARE) { track ->
            track.putProperty("send_to", packageName)
            track.putProperty("pic_cnt", picCount.toString())
            track.putProperty("video_cnt", videoCount.toString())
            track.putProperty("transcoding_status", transcodingStatus)
            track.putProperty("num_heif_share", numHeifShare.toString())
            track.putProperty("has_heif", if (numHeifShare > 0) "0" else "1")
            // Only the HLG and DOLBY entries are read, and each one adds five keys with its own
            // prefix. A missing entry leaves those keys out, and any other HdrType in the map is
            // ignored.
            hdrTrackInfoMap[HdrType.HLG]?.let {
                track.putProperties(
                    mapOf(
                        "hdr_num" to it.number.toString(),
                        "hdr_transcoding_status" to it.transcodingStatus,
                        "hdr_duration" to it.durationStatus,
                        "has_hdr" to if (it.number > 0) "0" else "1",
                        "hdr_transcode_time" to it.costTime.toString(),
                    )
                )
            }

            hdrTrackInfoMap[HdrType.DOLBY]?.let {
                track.putProperties(
                    mapOf(
                        "dolby_num" to it.number.toString(),
                        "dolby_transcoding_status" to it.transcodingStatus,
                        "dolby_duration" to it.durationStatus,
                        "has_dolby" to if (it.number > 0) "0" else "1",
                        "dolby_transcode_time" to it.costTime.toString(),
                    )
                )
            }

            track.putProperty("pre_page_id", prePage)
            // mobile_model is added only when a value is given; its default is null.
            if (mobileModel != null) {
                track.putProperty("mobile_model", mobileModel)
            }
            track.save()
        }
    }

    @JvmStatic
    fun trackTerminate(reason: String?, scene: String?) {
        createTrack(PAGE_ID_TERMINATE) { track ->
            track.putProperty("terminate_time", System.currentTimeMillis().toString())
            track.putProperty("terminate_reason", reason)
            track.putProperty("gallery_scene", scene)
            track.save()
        }
    }

    @JvmStatic
    fun trackSendPageForegroundTime(page: String?, foregroundTime: Long): Job {
        // The returned Job lets callers wait for or cancel the report. The validity check runs
        // inside the coroutine, so a null or empty page or a foregroundTime of 0 or less still
        // returns a Job that finishes without recording.
        return TrackScope.launch {
            if (!page.isNullOrEmpty() && foregroundTime > 0) {
                createTrack(PAGE_ID_APP_FOREGROUND_TIME) { track ->
                    track.putProperty("current_page", page)
                    track.putProperty("current_page_foreground_time", foregroundTime.toString())
                    track.save()
                }
            }
        }
    }

    /**
     * Launches func in TrackScope and discards the Job, so callers cannot wait for completion or
     * see its failure here.
     */
    fun runAsyn(func: () -> Unit) {
        TrackScope.launch { func() }
    }

    /**
     * Records the page the gallery was entered from, plus the caller's package taken from the
     * Activity referrer in the same way as trackSendExitGallery.
     */
    fun trackSendEnterGallery(activityRef: WeakReference<Activity>?, enterPage: String) {
        if (activityRef == null) {
            GLog.d(TAG, "trackSendEnterGallery--activityRef is null")
            return
        }
        createTrack(PAGE_ID_ENTER_GALLERY) { track ->
            track.putProperty("enter_page", enterPage)

            var callPackage: String? = null
            val activity = activityRef.get()
            if (activity != null && activity.intent != null) {
                callPackage = activity.referrer?.authority
            } else {
                GLog.e(TAG, "getCallPackage--activity or intent is null")
            }
            if (callPackage != null) {
                track.putProperty("call_package", callPackage)
            }
            track.save()
        }
    }

    /**
     * netType carries the four CTA labels from trackSendCTADialogStatus under
     * dialog_allow_open_network.
     */
    fun trackDialogStatus(windowItemType: String, netType: String) {
        createTrack(PAGE_ID_POP_DIALOG) { track ->
            track.putProperty("item_type", windowItemType)
            track.putProperty("dialog_allow_open_network", netType)
            track.save()
        }
    }

    fun createTrack(pageId: String, @WorkerThread func: (SingleTrack) -> Unit) {
        // Every event uses the literal "2006" as the second argument, and func is forwarded as the
        // named block that fills and saves the track.
        Tracker.trackStore.createSingleTrack(pageId, "2006", block = func)
    }
}
