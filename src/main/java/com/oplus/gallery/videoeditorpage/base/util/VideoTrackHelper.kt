/*
 * Collects video-editor usage data in one shared singleton and reports it as analytics tracks.
 * setVideoInfo is meant to run first for each opened video: it records the video's metadata,
 * clears the operation map, resets the session flags and emits an entry track. The save methods
 * write the latest choice for each category into the shared operations map, replacing any earlier
 * value under the same key, and saveFinishOperation reports that whole map unless cancelled. The
 * other track methods build a one-off property map, and most of them pass it to trackOperations,
 * which adds fps, video metadata and an HDR type before saving. Every track goes through
 * createTrack, and its properties are filled inside the callback.
 */
package com.oplus.gallery.videoeditorpage.base.util

import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.standard_lib.codec.retriever.MediaMetadataRetrieverUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object VideoTrackHelper {
    /**
     * Set by setVideoInfo from the float frame rate, so 30f becomes "30.0"; trackOperations
     * reports it as video_fps.
     */
    var fps: String? = null

    var speed = 1f
    var isTrim = "0"
    var rotation = 0
    var dimenFix = "origin"
    /**
     * setVideoInfo resets these carry flags to false; a save call sets its flag to false only for
     * an id equal to "-1", ignoring case, and to true for any other value, null included.
     */
    var isCarryTemplateResource = false
    var isCarryFilterResource = false
    var isCarryMusicResource = false
    var isCarryFxResource = false

    /**
     * One entry per category key, so a repeated save overwrites the earlier value; cleared by
     * cleanOperation and setVideoInfo, and reported in full by saveFinishOperation.
     */
    private val operations by lazy { HashMap<String, String>() }

    var subText: String? = null
    var videoTitle: String? = null
    var videoDuration: String? = null
    var videoMediaId: String? = null
    var videoDataTaken: String? = null
    var videoPath: String? = null
    var videoCodecType: String? = null
    var videoSize: String? = null
    var videoMimeType: String? = null
    /**
     * Built as "width*height" by setVideoInfo, so 1920 by 1080 gives "1920*1080".
     */
    var videoResolution: String? = null
    var videoMark: String? = null

    private fun currentOperations(): HashMap<String, String> = operations

    /**
     * Mutates and returns the given map, or a new map when null; only non-null fields are written,
     * overwriting any existing keys with the same names.
     */
    internal fun addVideoInfo(operationData: HashMap<String, String>?): HashMap<String, String> {
        val map = operationData ?: HashMap()
        videoDataTaken?.let { map["video_time"] = it }
        videoPath?.let { map["video_path"] = it }
        videoResolution?.let { map["video_resolution"] = it }
        videoDuration?.let { map["video_duration"] = it }
        return map
    }

    // "-1" stands for no action and is reported as "0"
    private fun resetItemIdIfNoAction(itemId: String): String = if ("-1".equals(itemId, true)) "0" else itemId

    /**
     * Every track is created with the same second argument, and trackId selects the event; the
     * callback must call save on the track or nothing is recorded.
     */
    private fun createTrack(trackId: String, @WorkerThread callback: (SingleTrack) -> Unit) {
        Tracker.trackStore.createSingleTrack(trackId, "2006011") { callback(it) }
    }

    /**
     * All edit-menu actions share track id "2006011002"; because data is non-null, addVideoInfo
     * returns that same map, so the caller's map is what gets filled and reported.
     */
    private fun trackOperations(data: HashMap<String, String>) {
        createTrack("2006011002") {
            fps?.let { data.put("video_fps", it) }
            val properties = addVideoInfo(data)
            videoTitle?.let { properties["video_name"] = it }
            videoSize?.let { properties["video_size"] = it }
            videoMimeType?.let { properties["video_mimetype"] = it }

            // The color transfer is read from the file through a media URI built from videoPath
            // and videoMediaId, and may be null.
            val colorTransfer =
                MediaMetadataRetrieverUtils.extractMetadata(
                    ContextGetter.context,
                    MediaStoreUriHelper.getMediaUri(ContextGetter.context, videoPath, videoMediaId, false),
                    MediaMetadataRetriever.METADATA_KEY_COLOR_TRANSFER,
                )
            // A Dolby Vision codec type yields "4" whatever the color transfer says; only
            // otherwise is the transfer mapped.
            val hdrType =
                if (TextUtils.equals(MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION, videoCodecType)) {
                    "4"
                } else {
                    // For example, HLG maps to "3", while a null transfer or one not listed maps
                    // to "".
                    when (colorTransfer?.toInt()) {
                        MediaFormat.COLOR_TRANSFER_LINEAR -> "0"
                        MediaFormat.COLOR_TRANSFER_SDR_VIDEO -> "1"
                        MediaFormat.COLOR_TRANSFER_ST2084 -> "2"
                        MediaFormat.COLOR_TRANSFER_HLG -> "3"
                        else -> ""
                    }
                }

            // The key is always written, even when the HDR type is the empty string.
            properties["video_hdr_type"] = hdrType
            it.putProperties(properties)
            it.save()
        }
    }

    @JvmStatic
    fun saveTrimOperation(
        trimStatus: String?,
        file: String?,
    ) {
        // A null status leaves any earlier trim entry in place.
        trimStatus?.let { currentOperations()["is_trim"] = it }
    }

    @JvmStatic
    fun saveRotateClipOperation(
        rotate: Int,
        operType: String?,
    ) {
        // Rotate 90 with operType "a" gives "90-a"; a null operType gives just "90".
        val value =
            buildString {
                append(rotate.toString())
                operType?.let {
                    append("-")
                    append(it)
                }
            }
        currentOperations()["rotate_clip"] = value
        // The raw angle is also kept in rotation, outside the operations map.
        rotation = rotate
    }

    @JvmStatic
    fun saveSpeederOperation(spedder: String?) {
        // A null value keeps any earlier speed entry.
        spedder?.let { currentOperations()["speed"] = it }
    }

    @JvmStatic
    fun saveFilterOperation(filter: String?) {
        filter?.let { currentOperations()["filter"] = it }
        // A null filter writes nothing to the map but still sets the flag to true, because "-1"
        // never equals null.
        isCarryFilterResource = !("-1".equals(filter, true))
    }

    @JvmStatic
    fun trackVideoSubPageEditMenuClick(
        itemId: String?,
        operType: String?,
        filter: String?,
        data: HashMap<String, String>?,
    ) {
        // A passed-in map is mutated and reported directly; null starts an empty map.
        val map = data ?: HashMap()
        itemId?.let { map["item_id"] = it }
        operType?.let { map["oper_type"] = it }
        filter?.let { map["solution"] = it }
        trackOperations(map)
    }

    @JvmStatic
    fun trackVideoEditSubPageClickAction(
        itemId: String?,
        solution: String?,
    ) {
        // The operation type is fixed to "0" for these sub-page clicks.
        trackVideoSubPageEditMenuClick(itemId, "0", solution, null)
    }

    @JvmStatic
    fun trackVideoEditFirstPageClickItem(itemId: String?) {
        // Only item_id is reported here; trackOperations is not used, so no video metadata is
        // added.
        val properties =
            hashMapOf<String, String>().also { props ->
                itemId?.let {
                    props["item_id"] = it
                }
            }
        createTrack("2006011001") {
            it.putProperties(properties)
            it.save()
        }
    }

    @JvmStatic
    fun trackVideoEditFirstPageClickWaterItem(
        markType: String?,
        filter: String?,
    ) {
        // Remembered so that saveFinishOperation adds the warter_mark entry.
        videoMark = markType
        val properties = hashMapOf("item_id" to "8")
        filter?.let { properties["mark_result"] = it }
        createTrack("2006011001") {
            it.putProperties(properties)
            it.save()
        }
    }

    @JvmStatic
    fun trackVideEditAddTextAction(
        filter: String?,
        operType: String?,
    ) {
        val map = hashMapOf("item_id" to "7")
        // Falls back to "addText" when filter is null.
        map["solution"] = filter ?: "addText"
        operType?.let { map["oper_result"] = it }
        trackOperations(map)
    }

    @JvmStatic
    fun trackTrimEditVideoUserAction(
        filter: String?,
        trimTime: String?,
        operType: String?,
    ) {
        val data = hashMapOf("item_id" to "10")
        // filter is used as the key and the trim time as its value, and only when both are
        // non-null; filter "start" with "1200" adds start=1200.
        filter?.let { type ->
            trimTime?.let { time -> data[type] = time }
        }
        operType?.let { data["oper_type"] = it }
        trackOperations(data)
    }

    @JvmStatic
    fun trackSpeederEditVideoUserAction(
        filter: String?,
        speederTime: String?,
        operType: String?,
    ) {
        val data = hashMapOf("item_id" to "11")
        filter?.let { type ->
            speederTime?.let { time -> data[type] = time }
        }
        operType?.let { data["oper_type"] = it }
        trackOperations(data)
    }

    @JvmStatic
    fun saveThemeOperation(themeId: String?) {
        themeId?.let { currentOperations()["theme"] = it }
        isCarryTemplateResource = !("-1".equals(themeId, true))
    }

    @JvmStatic
    fun saveBgmOperation(
        bgmId: String?,
        subId: String?,
    ) {
        // bgmId "5" with subId "2" gives "5-2"; without subId it is just "5".
        val value =
            buildString {
                append(bgmId)
                subId?.let {
                    append("-")
                    append(it)
                }
            }
        currentOperations()["music"] = value
        isCarryMusicResource = !("-1".equals(bgmId, true))
    }

    @JvmStatic
    fun saveFxOperation(
        fx: String?,
        subId: String?,
    ) {
        val value =
            buildString {
                append(fx)
                subId?.let {
                    append("-")
                    append(it)
                }
            }
        currentOperations()["fx"] = value
        isCarryFxResource = !("-1".equals(fx, true))
    }

    @JvmStatic
    fun saveTextOperaton(
        start: Int,
        end: Int,
        text: String?,
    ) {
        // Stores the range as "start-end", so 0 and 3000 give "0-3000"; the text itself goes to
        // subText, not into the map.
        val value =
            buildString {
                append(start.toString())
                append("-")
                append(end)
            }
        currentOperations()["text"] = value
        subText = text
    }

    @JvmStatic
    fun trackVideoEditThemeMusicIconAction(
        itemId: String?,
        solution: String?,
        isDownload: Boolean,
    ) {
        val data =
            HashMap<String, String>().apply {
                itemId?.let { put("item_id", it) }
                put("oper_type", "0")
                // Here is_download is "1" when isDownload is false, the opposite of the encoding
                // in the template and song click tracks.
                put("is_download", if (!isDownload) "1" else "0")
                solution?.let { put("solution", it) }
            }
        trackOperations(data)
    }

    @JvmStatic
    fun trackClickVideoCancelMenuUserAction(
        type: String?,
        actionResult: String?,
    ) {
        // Only the action result is reported, under track id "2006011004".
        val data = HashMap<String, String>()
        actionResult?.let { data["oper_result"] = it }
        createTrack("2006011004") {
            it.putProperties(data)
            it.save()
        }
    }

    @JvmStatic
    fun saveFinishOperation(
        cancel: Boolean,
        path: String?,
        success: Boolean = true,
        from: Long = -1L,
    ) {
        // save_result and the watermark entry are written to the map even when cancel is true;
        // only the report is skipped.
        val operType = if (success) "success" else "failure"
        currentOperations()["save_result"] = operType
        // Any recorded mark type, whatever its value, is reported as "1".
        videoMark?.let { currentOperations()["warter_mark"] = "1" }

        if (!cancel) {
            // data refers to the shared operations map itself, not a snapshot taken here.
            val data = currentOperations()
            createTrack("2006011004") {
                it.putProperties(data)
                it.save()
            }
        }
    }

    @JvmStatic
    fun trackRotateEditMenuClick(
        type: Int,
        operTypeValue: String?,
        data: HashMap<String, String>?,
        operType: String?,
        cancel: Boolean,
    ) {
        // dimenFix changes only when cancel is true.
        if (cancel) operTypeValue?.let { dimenFix = it }
        trackOperations(
            (data ?: HashMap()).apply {
                put("item_id", "2")
                operTypeValue?.let { put("dimensions_fixed", it) }
                put("angle", type.toString())
                operType?.let { put("oper_type", it) }
            },
        )
    }

    /**
     * Does nothing when data is null; otherwise it adds video_time when a date taken is known.
     */
    fun trackVideoEditMenuExposureCommon(data: HashMap<String, String>?) {
        data?.let {
            createTrack("2006011005") {
                it.putProperties(data)
                videoDataTaken?.let { data ->
                    it.putProperty("video_time", data)
                }
                it.save()
            }
        }
    }

    @JvmStatic
    fun cleanOperation() {
        // Only the map is cleared; the carry flags and other fields keep their values.
        currentOperations().clear()
    }

    @JvmStatic
    fun setVideoInfo(
        changeReason: String?,
        title: String?,
        id: String?,
        path: String?,
        quality: String?,
        duration: Long,
        dateTaken: Long,
        size: Long,
        mimeType: String?,
        width: Int,
        height: Int,
        frameRate: Float,
    ) {
        videoTitle = title
        videoDuration = duration.toString()
        videoMediaId = id
        videoDataTaken = dateTaken.toString()
        videoPath = path
        videoCodecType = quality
        videoSize = size.toString()
        videoMimeType = mimeType
        videoResolution = "$width*$height"
        // Cleared so that a watermark choice does not carry over to the next video.
        videoMark = null
        fps = frameRate.toString()
        // The operation map is emptied before the entry track, so the new session starts with no
        // recorded operations.
        cleanOperation()
        val properties = HashMap<String, String>()
        changeReason?.let { properties["edit_from"] = it }
        createTrack("2006011003") {
            it.putProperties(properties)
            it.save()
        }
        // These resets come after the entry track is requested; that track reads only properties,
        // so the order does not change what it reports.
        speed = 1f
        isTrim = "0"
        rotation = 0
        dimenFix = "origin"
        isCarryTemplateResource = false
        isCarryFilterResource = false
        isCarryMusicResource = false
        isCarryFxResource = false
        subText = null
    }

    @JvmStatic
    fun trackVideoEditorClickTemplateItemCommon(
        itemId: String?,
        isDownload: Boolean,
    ) {
        createTrack("2006011014") {
            val properties = HashMap<String, String>()
            // An id of "-1" is reported as "0"; is_download is "1" when isDownload is true.
            itemId?.let { id -> properties["theme_click"] = resetItemIdIfNoAction(id) }
            properties["is_download"] = if (isDownload) "1" else "0"
            it.putProperties(properties)
            it.save()
        }
    }

    @JvmStatic
    fun trackVideoEditorClickSongItemCommon(
        itemId: String?,
        isDownload: Boolean,
    ) {
        createTrack("2006011015") {
            val properties = HashMap<String, String>()
            // Same mapping as the template click, under the music_click key and its own track id.
            itemId?.let { id -> properties["music_click"] = resetItemIdIfNoAction(id) }
            properties["is_download"] = if (isDownload) "1" else "0"
            it.putProperties(properties)
            it.save()
        }
    }

    @JvmStatic
    fun trackVideoEditorClickFilterItemCommon(itemId: String?) {
        createTrack("2006011016") {
            val properties = HashMap<String, String>()
            // Filter clicks report no download flag, only the mapped id.
            itemId?.let { id -> properties["fliter_click"] = resetItemIdIfNoAction(id) }
            it.putProperties(properties)
            it.save()
        }
    }

    @JvmStatic
    fun trackVideoEditorClickFxItemCommon(itemId: String?) {
        createTrack("2006011017") {
            val properties = HashMap<String, String>()
            // As with filters, only the mapped fx id is reported, under its own track id.
            itemId?.let { id -> properties["fx_click"] = resetItemIdIfNoAction(id) }
            it.putProperties(properties)
            it.save()
        }
    }
}
