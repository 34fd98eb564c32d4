/*
 * Builds and saves analytics events for the media selection page through the shared tracker store.
 * Every tracking method funnels into trackSingleEvent, which creates one track and hands it to a
 * callback that fills in properties and then calls save. getPackage chooses the package whose
 * label is reported as the caller name. trackSelectionPage also tallies the selected local items
 * by media type, format and download state before saving.
 */
package com.oplus.gallery.business_lib.selectionpage

import android.app.Activity

import androidx.annotation.WorkerThread

import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.util.systemcore.ActivityManagerUtils
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils

object SelectionTrackHelper {

    /**
     * Every event here is created with the same fixed group value and the given event id. The
     * callback receives the new track, and each caller here puts its properties and then calls
     * save.
     */
    fun trackSingleEvent(eventId: String, @WorkerThread recallback: (SingleTrack) -> Unit) {
        Tracker.trackStore.createSingleTrack(eventId, "2006019", block = recallback)
    }

    /**
     * With no activity the result is null. A fromWhere of "from_gallery" reports the activity's
     * own package, while any other value, including null, asks ActivityManagerUtils for the
     * calling package.
     */
    fun getPackage(activity: Activity?, fromWhere: String?): String? {
        return when {
            activity == null -> null
            fromWhere == "from_gallery" -> activity.packageName
            else -> ActivityManagerUtils.getCallPackage(activity)
        }
    }

    fun trackClickSelection(isPreview: Boolean) {
        trackSingleEvent("2006019003") {
            // A preview click is recorded as "0" and any other click as "1".
            it.putProperty("click_selection_type", if (isPreview) "0" else "1")
            it.save()
        }
    }

    fun trackSelectionPage(
        activity: Activity?,
        selectInputData: SelectInputData,
        operateResult: String,
        items: List<Path>,
        heifTranscodeStatus: Int? = null,
        hdrTranscodeStatus: Int? = null
    ) {
        // Without an activity no package label can be looked up, so no event is recorded.
        if (activity == null) {
            return
        }

        trackSingleEvent("2006019001") {
            val pkgName = getPackage(activity, selectInputData.fromWhere)
            val modelData = selectInputData.modelBundle
            val pathStr = modelData.getString("path_str")
            val mode = modelData.getInt("mode")
            val id = selectInputData.modelType

            // The checks run in order and the first match wins, so the path string outranks mode.
            // For example, a pathStr equal to the any-video album with mode 1 still yields
            // "video_only".
            val selectType = when {
                pathStr == SourceConstants.Local.PATH_ALBUM_ANY_IMAGE.toString() ||
                    pathStr == SourceConstants.Local.PATH_ALBUM_CREATE_MEMORIES_ANY.toString() -> "photo_only"
                pathStr == SourceConstants.Local.PATH_ALBUM_ANY_VIDEO.toString() -> "video_only"
                mode == 1 -> "photo_only"
                mode == 2 -> "video_only"
                id == "/Memories/MemoriesAlbum" -> "photo_only"
                else -> "all_types"
            }
            val selectMode = when {
                !selectInputData.selectMulti -> "single"
                else -> "multiple"
            }

            var photoCount = 0
            var videoCount = 0
            var hDRVideoCount = 0
            var heifCount = 0
            var compressedPhotoCount = 0

            items.forEach { path ->
                val item = LocalMediaDataHelper.getLocalMediaItem(path) ?: return@forEach
                // A mediaType of 1 counts as a photo and 3 as a video. Other types are counted by
                // neither, but they can still raise the format and compressed counters below.
                when (item.mediaType) {
                    1 -> photoCount++
                    3 -> videoCount++
                    else -> { /* do nothing */ }
                }

                // Each format test compares the result with the value it passed in. An item can
                // therefore add to heif_count and HDR_video_count independently of its media type.
                if (item.getSupportFormat(4) == 4) {
                    heifCount++
                }

                if (item.getSupportFormat(131072) == 131072) {
                    hDRVideoCount++
                }

                val downloadInfo = ApiDmManager.getCloudSyncDM().getDownloadFileState(item.id)
                // Only an explicit false counts here. A null download state, or an original file,
                // leaves compressed_photo_count unchanged.
                if (downloadInfo?.isOriginFile == false) {
                    compressedPhotoCount++
                }
            }

            it.putProperty("name", PackageInfoUtils.getPackageLabel(activity, pkgName))
            it.putProperty("select_page", "all_photo")
            it.putProperty("select_type", selectType)
            it.putProperty("select_mode", selectMode)
            it.putProperty("oper_result", operateResult)
            it.putProperty("photo_count", photoCount)
            it.putProperty("video_count", videoCount)
            it.putProperty("HDR_video_count", hDRVideoCount)
            it.putProperty("heif_count", heifCount)
            it.putProperty("compressed_photo_count", compressedPhotoCount)
            // The transcode statuses are added only when supplied, so events from callers that
            // omit them have no photo_transfer or hdr_transfer property.
            heifTranscodeStatus?.let { status -> it.putProperty("photo_transfer", status) }
            hdrTranscodeStatus?.let { status -> it.putProperty("hdr_transfer", status) }
            it.save()
        }
    }

    fun trackToast(activity: Activity?, fromWhere: String?, toastType: String) {
        if (activity == null) {
            return
        }

        val pkgName = getPackage(activity, fromWhere)
        trackSingleEvent("2006019002") {
            it.putProperty("name", PackageInfoUtils.getPackageLabel(activity, pkgName))
            it.putProperty("toast_type", toastType)
            it.save()
        }
    }
}
