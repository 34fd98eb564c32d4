/*
 * Builds and records photo-page tracking events, each under its own event id and the shared group
 * "2006007". Every public method goes through track and createTrack into
 * Tracker.trackStore.createSingleTrack. It passes either a template, which is saved as-is, or a
 * lambda that fills properties and saves the track itself. Click events build a PictureTrackEntry
 * from an IPictureTrack provider for their template. Video events add property maps read from the
 * file through a MediaMetadataRetriever or MediaDetailsExtractor and from the AVPlayer. The class
 * holds no state of its own, and the player arrives as a WeakReference.
 */
package com.oplus.gallery.photo_page.viewmodel.track.producttracker

import android.content.Context
import android.content.res.Configuration
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.VisionLogHelper
import com.oplus.gallery.addon.utils.OplusUnitConversionUtilsWrapper
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.business_lib.model.data.person.set.FaceItem
import com.oplus.gallery.foundation.fileaccess.MediaStoreAccessImp
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.template.DcsSingleTrackTemplate
import com.oplus.gallery.foundation.tracing.template.SingleTrackTemplate
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.photo_page.viewmodel.track.producttracker.template.ClickTrackTemplate
import com.oplus.gallery.photo_page.viewmodel.track.producttracker.template.MenuClickTrackTemplate
import com.oplus.gallery.photo_page.viewmodel.track.producttracker.template.PictureTrackTemplate
import com.oplus.gallery.standard_lib.codec.player.AVPlayer
import com.oplus.gallery.standard_lib.codec.player.MediaDetailsExtractor
import com.oplus.gallery.standard_lib.codec.player.adapter.PlayerAdapter
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.lang.ref.WeakReference

/**
 * Stateless helper: every call reads what it needs from its arguments, the provider or
 * ContextGetter.context.
 */
class PictureTrackHelper {

    companion object {
        private const val TAG = "PictureTrackHelper"

        /** Media type value of a video item. */
        private const val MEDIA_TYPE_VIDEO = 3
    }

    /**
     * True only when the provider has an item whose mediaType equals MEDIA_TYPE_VIDEO. Each video
     * event returns from its lambda before saving when this is false, so no property is written
     * for photos or for a missing item.
     */
    private fun checkVideoEnable(pictureTrackProvider: IPictureTrack): Boolean {
        val mediaItem = pictureTrackProvider.trackMediaItem()
        return mediaItem != null && mediaItem.mediaType == MEDIA_TYPE_VIDEO
    }

    /**
     * Gives at most one entry, video_hdr_type. A null item, or one whose original item is not a
     * LocalVideo, yields an empty map. Any exception is caught and logged, so the caller also gets
     * an empty map and merging it adds nothing.
     */
    private fun trackHdrTypeMap(mediaItem: MediaItem?): HashMap<String, String> {
        val resultMap = HashMap<String, String>()
        mediaItem ?: kotlin.run {
            return resultMap
        }
        runCatching {
            // The LocalVideo check applies to the resolved original item, but getHdrType below
            // still receives the passed item, so the Dolby Vision test reads that item's
            // codecType.
            val originalItem = mediaItem.toOriginalItem() as? LocalVideo ?: run {
                return resultMap
            }
            val mediaRetriever = openRetriever(ContextGetter.context, originalItem)
            resultMap["video_hdr_type"] = getHdrType(mediaRetriever, mediaItem)
            mediaRetriever.release()
        }.onFailure {
            GLog.d(TAG, "trackHdrTypeMap, onFailure=$it")
        }
        return resultMap
    }

    /**
     * Fills video_colour, video_hdr_type and video_play, in that order. A FaceItem is replaced by
     * its refItem first. A null or non-LocalVideo result makes the cast throw, which runCatching
     * logs, leaving the map empty. A later exception keeps only the entries already put.
     */
    private fun trackMetadataMap(
        item: MediaItem,
        player: AVPlayer
    ): HashMap<String, String> {
        val resultMap = HashMap<String, String>()
        runCatching {
            val originalData: MediaItem? = if (item is FaceItem) {
                item.refItem
            } else {
                item
            }
            val originalItem = originalData as LocalVideo
            val mediaRetriever = openRetriever(ContextGetter.context, originalItem)

            // extractMetadata gives a numeric string or null. A non-numeric string makes toInt
            // throw, which ends the block. Example: a BT2020 file gives "BT2020", while a missing
            // or unlisted standard gives "".
            val colour = mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COLOR_STANDARD)?.toInt()
            resultMap["video_colour"] = when (colour) {
                MediaFormat.COLOR_STANDARD_BT709 -> "BT709"
                MediaFormat.COLOR_STANDARD_BT601_PAL -> "BT601_PAL"
                MediaFormat.COLOR_STANDARD_BT601_NTSC -> "BT601_NTSC"
                MediaFormat.COLOR_STANDARD_BT2020 -> "BT2020"
                else -> ""
            }

            resultMap["video_hdr_type"] = getHdrType(mediaRetriever, item)
            // The vendor is stored as a code: SYSTEM is "1", TBL is "2", and any other vendor is
            // "".
            resultMap["video_play"] = when (player.playerVendor) {
                PlayerAdapter.PlayerVendor.SYSTEM -> "1"
                PlayerAdapter.PlayerVendor.TBL -> "2"
                else -> ""
            }
            mediaRetriever.release()
        }.onFailure {
            GLog.d(TAG, "trackVideoPlayerFinished.", it)
        }
        return resultMap
    }

    /**
     * Unlike the two builders above, this has no runCatching, so an exception here leaves the
     * caller's lambda before save. Values may be null, which is why the map holds String?.
     */
    private fun trackPlayerInfoMap(
        mediaItem: MediaItem,
        player: AVPlayer
    ): HashMap<String, String?> {
        val context = ContextGetter.context
        val resultMap = HashMap<String, String?>()
        val mediaDetailsExtractor = MediaDetailsExtractor(context, mediaItem.contentUri)
        val mediaVideoInfo = mediaDetailsExtractor.getVideoInfo()

        // Only ORIENTATION_LANDSCAPE counts as "1". Portrait and every other orientation value
        // give "0".
        resultMap["screen_orientation"] = if (context.resources.configuration.orientation
            == Configuration.ORIENTATION_LANDSCAPE
        ) "1" else "0"

        // Maps the slow-motion capture rate to a ratio label. For example, 240 gives "8x8". A null
        // rate, or any rate other than 120, 240 or 480, gives "1x1".
        val captureFps = mediaVideoInfo.slowMotionInfo?.slowMotionFPS?.toInt()
        resultMap["slow_video"] = when (captureFps) {
            120 -> "4x4"
            240 -> "8x8"
            480 -> "16x16"
            else -> "1x1"
        }
        // Two decimals are kept. For example, a rate of 29.97002 becomes "29.97".
        resultMap["video_fps"] = String.format("%.2f", mediaVideoInfo.frameRate.decimal)
        // Keeps element 1 of the codec type split on "/", the subtype of a type/subtype string.
        // This line indexes directly, while audio_encode below uses getOrNull and stores null when
        // there is no second element.
        resultMap["video_encode"] = LogStringHelper.splitByRegex(
            "/", mediaVideoInfo.videoCodecType, 0
        ).toTypedArray()[1]
        resultMap["decoder_type"] = if (player.playerVendor == PlayerAdapter.PlayerVendor.TBL) {
            "TBLPlayer"
        } else {
            "PlatformPlayer"
        }
        resultMap["audio_encode"] = LogStringHelper.splitByRegex(
            "/", mediaVideoInfo.audioCodecType, 0
        ).toTypedArray().getOrNull(1)
        // A null mimeType leaves file_format null. Otherwise the part after "/" is kept, as for
        // the codecs.
        resultMap["file_format"] = mediaItem.mimeType?.let {
            val split = LogStringHelper.splitByRegex("/", it, 0)
            split.toTypedArray()[1]
        }
        // A negative file size is clamped to 0 before it is turned into a unit string.
        resultMap["video_file_size"] = OplusUnitConversionUtilsWrapper.getUnitValue(
            context, mediaItem.fileSize.coerceAtLeast(0L)
        )
        // When the player reports 0, the item's own duration in seconds is used, scaled to
        // milliseconds. For example, 12 s becomes 12000. Item types other than LocalVideo and
        // FaceItem keep 0.
        var duration = player.duration
        if (duration == 0L) {
            when (mediaItem) {
                is LocalVideo -> {
                    duration = mediaItem.durationInSec * 1000L
                }

                is FaceItem -> {
                    duration = mediaItem.durationInSec * 1000L
                }
            }
        }
        resultMap["video_length"] = duration.toString()
        // Width and height come from the player's playingInfo, not from the file metadata.
        val playerWidth = player.playingInfo.videoWidth
        val playerHeight = player.playingInfo.videoHeight
        val audioChannel = mediaVideoInfo.audioChannel
        resultMap["file_path"] = mediaItem.filePath
        resultMap["width"] = playerWidth.toString()
        resultMap["height"] = playerHeight.toString()
        resultMap["video_data_rate"] = mediaVideoInfo.videoBitRate.toString()
        resultMap["audio_channel"] = audioChannel.toString()
        resultMap["audio_data_rate"] = mediaVideoInfo.audioBitRate.toString()
        return resultMap
    }

    /**
     * The caller owns the returned retriever and must release it. On Android R and later, the
     * content URI is opened through MediaStoreAccessImp, and use closes the descriptor after
     * setDataSource. Failures there are only logged, and the retriever is still returned. On older
     * versions, a bad path releases the retriever and rethrows to the caller.
     */
    private fun openRetriever(context: Context, originalItem: LocalVideo): MediaMetadataRetriever {
        val mediaRetriever = MediaMetadataRetriever()
        if (ApiLevelUtil.isAtLeastAndroidR()) {
            runCatching {
                MediaStoreAccessImp.getInstance().openFile(
                    context, OpenFileRequest.Builder().setUri(originalItem.contentUri).builder()
                )?.use { pfd ->
                    mediaRetriever.setDataSource(pfd.fileDescriptor)
                }
            }.onFailure {
                GLog.e(TAG, "getMediaMetadataRetriever", it)
            }
        } else {
            try {
                mediaRetriever.setDataSource(originalItem.filePath)
            } catch (e: Exception) {
                mediaRetriever.release()
                throw e
            }
        }
        return mediaRetriever
    }

    /**
     * The Dolby Vision check runs before the transfer metadata, so such a file is always "4",
     * whatever transfer it declares. TextUtils.equals treats a null codecType as unequal.
     * Otherwise, for example, HLG gives "3" and ST2084 gives "2". A missing or unlisted transfer
     * gives "".
     */
    private fun getHdrType(
        mediaRetriever: MediaMetadataRetriever,
        mediaItem: MediaItem?
    ): String {
        return if (TextUtils.equals("video/dolby-vision", mediaItem?.codecType)) {
            "4"
        } else {
            when (mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COLOR_TRANSFER)?.toInt()) {
                MediaFormat.COLOR_TRANSFER_LINEAR -> "0"
                MediaFormat.COLOR_TRANSFER_SDR_VIDEO -> "1"
                MediaFormat.COLOR_TRANSFER_ST2084 -> "2"
                MediaFormat.COLOR_TRANSFER_HLG -> "3"
                else -> ""
            }
        }
    }

    /**
     * When a function is given, it fully replaces the default save. A lambda that returns before
     * calling save leaves that track unsaved.
     */
    private fun createTrack(
        id: String, template: SingleTrackTemplate, function: ((SingleTrack) -> Unit)?
    ) {
        // Without a custom function the track is simply saved.
        Tracker.trackStore.createSingleTrack(id, "2006007", template) { singleTrack ->
            if (function != null) function(singleTrack) else singleTrack.save()
        }
    }

    /**
     * Defaults to a DcsSingleTrackTemplate and no function, so a call with only an id saves a
     * track with nothing but the template.
     */
    private fun track(
        id: String,
        template: SingleTrackTemplate = DcsSingleTrackTemplate(),
        function: ((SingleTrack) -> Unit)? = null
    ): Unit = createTrack(id, template, function)

    /**
     * The caller chooses both the property key and its value.
     */
    fun trackAutoPlayHintClick(key: String, value: String?) = track("2006007022") {
        it.putProperty(key, value)
        it.save()
    }

    fun trackDownloadClick(value: String?) = track("2006007006") {
        it.putProperty("allow_download", value)
        it.save()
    }

    /**
     * A null provider records nothing. With no lambda, the ClickTrackTemplate is saved as built by
     * createTrack.
     */
    fun trackGestureClick(trackProvider: IPictureTrack?, gestureType: String?) {
        trackProvider?.run {
            val trackBaseEntry = PictureTrackTemplate.PictureTrackEntry(
                trackBackTitle = trackBackTitle(),
                trackMediaItem = trackMediaItem(),
                trackCallPage = trackCallPage(),
                trackWindowState = trackWindowState()
            )
            track("2006007003", ClickTrackTemplate(trackBaseEntry, gestureType))
        }
    }

    fun trackGroupPhotoClick(exposureTime: Long) = track("2006007080") {
        it.putProperty("exposure_duration", exposureTime)
        it.save()
    }

    /**
     * Fast sliding is stored as 1 and any other sliding as 2, through
     * VisionLogHelper.saveTrackProperty. That call is the only step in this lambda.
     */
    fun trackPhotoSlidingNextSpeedType(isFastSliding: Boolean) = track("2006007073") {
        val type = if (isFastSliding) 1 else 2
        VisionLogHelper.saveTrackProperty(type, it, "photo_sliding_speed_type")
    }

    fun trackPictureClick(trackProvider: IPictureTrack?, click: String?) {
        trackProvider?.run {
            val trackBaseEntry = PictureTrackTemplate.PictureTrackEntry(
                trackBackTitle = trackBackTitle(),
                trackMediaItem = trackMediaItem(),
                trackCallPage = trackCallPage(),
                trackWindowState = trackWindowState()
            )
            track("2006007001", ClickTrackTemplate(trackBaseEntry, click))
        }
    }

    /**
     * Unlike the other click methods, this one needs a non-null provider. The function is
     * forwarded unchanged, so a caller that passes one must save the track itself. Without one,
     * the MenuClickTrackTemplate is saved as-is.
     */
    fun trackPictureMenuClick(
        pictureTrack: IPictureTrack,
        itemId: String?,
        redDotStyle: ExtraMap? = null,
        @WorkerThread function: ((SingleTrack) -> Unit)? = null
    ) {
        val trackBaseEntry = PictureTrackTemplate.PictureTrackEntry(
            trackBackTitle = pictureTrack.trackBackTitle(),
            trackMediaItem = pictureTrack.trackMediaItem(),
            trackCallPage = pictureTrack.trackCallPage(),
            trackWindowState = pictureTrack.trackWindowState()
        )
        createTrack(
            "2006007002",
            MenuClickTrackTemplate(trackBaseEntry, itemId, redDotStyle),
            function
        )
    }

    fun trackPrivacyWatermarkClick(imageLabel: String?, isCardCaseAlbum: Boolean) =
        track("2006007062") {
            // A null label is stored as an empty string.
            it.putProperty("image_label_id", imageLabel.orEmpty())
            val cardcaseAlbum = if (isCardCaseAlbum) 1 else 0
            VisionLogHelper.saveTrackProperty(cardcaseAlbum, it, "is_cardcase_album")
        }

    fun trackPrivacyWatermarkDetectImageResult(
        imageLabel: String?,
        isCardCaseAlbum: Boolean,
        isShowEnter: Boolean
    ) = track("2006007063") {
        it.putProperty("image_label_id", imageLabel.orEmpty())
        // is_cardcase_album is put directly here, while is_show_enter goes through
        // VisionLogHelper.saveTrackProperty as the last step.
        it.putProperty("is_cardcase_album", if (isCardCaseAlbum) 1 else 0)
        val showEnter = if (isShowEnter) 1 else 0
        VisionLogHelper.saveTrackProperty(showEnter, it, "is_show_enter")
    }

    /**
     * The scene string and the integer value are stored under separate keys.
     */
    fun trackScreenBurnPreventer(scene: String, value: Int) = track("2006007072") {
        it.putProperty("burn_screen_type", scene)
        VisionLogHelper.saveTrackProperty(value, it, "is_burn_screen")
    }

    fun trackVideoPlayerDecodeError(
        pictureTrack: IPictureTrack,
        avPlayerRef: WeakReference<AVPlayer>,
        detailInfo: String?,
        errorInfo: String?
    ) = track("2006007020") {
        // The event is dropped silently when the player has been collected, the item is not a
        // video, or no item is present. These checks all run before any property is put.
        val player = avPlayerRef.get() ?: return@track
        if (!checkVideoEnable(pictureTrack)) {
            return@track
        }
        val mediaItem = pictureTrack.trackMediaItem() ?: return@track
        val playerWidth = player.videoWidth.toString()
        val playerHeight = player.videoHeight.toString()
        it.putProperty("width", playerWidth)
        it.putProperty("height", playerHeight)
        it.putProperty("info_code", detailInfo)
        it.putProperty("err_code", errorInfo)
        // The HDR map and then the player info map are merged after the four direct properties.
        it.putProperties(trackHdrTypeMap(pictureTrack.trackMediaItem()))
        it.putProperties(trackPlayerInfoMap(mediaItem, player))
        it.save()
    }

    fun trackVideoPlayerFinished(
        pictureTrack: IPictureTrack,
        map: Map<String, String> = mapOf(),
        avPlayerRef: WeakReference<AVPlayer>,
    ) = track("2006007019") {
        // This has the same three early exits as the decode-error event. If all pass, the player's
        // size is written as one "width*height" string.
        val player = avPlayerRef.get() ?: return@track
        if (!checkVideoEnable(pictureTrack)) {
            return@track
        }
        val item = pictureTrack.trackMediaItem() ?: return@track
        val playerWidth = player.videoWidth
        val playerHeight = player.videoHeight
        it.putProperty("video_ resolution", "${playerWidth}*${playerHeight}")
        it.putProperty("back_title", pictureTrack.trackBackTitle())
        it.putProperty("call_package", pictureTrack.trackCallPage())
        it.putProperty("file_path", pictureTrack.trackMediaItem()?.filePath)
        // Merge order is metadata, then player info, then the caller's map, last before save.
        it.putProperties(trackMetadataMap(item, player))
        it.putProperties(trackPlayerInfoMap(item, player))
        it.putProperties(map)
        it.save()
    }

    fun trackVideoPlayerOperation(
        pictureTrack: IPictureTrack,
        values: Map<String, String?> = mapOf(),
        touchEventValue: String?,
        actionResultValue: String?,
        actionTypeValue: String?
    ) = track("2006007018") {
        // This needs no player. It only checks that the item is a video, then adds the action
        // fields, the HDR map and the caller's values.
        if (!checkVideoEnable(pictureTrack)) {
            return@track
        }
        it.putProperty("touch_event", touchEventValue)
        it.putProperty("act_result", actionResultValue)
        it.putProperty("act_type", actionTypeValue)
        it.putProperty("back_title", pictureTrack.trackBackTitle())
        it.putProperty("call_package", pictureTrack.trackCallPage())
        it.putProperty("file_path", pictureTrack.trackMediaItem()?.filePath)
        it.putProperties(trackHdrTypeMap(pictureTrack.trackMediaItem()))
        it.putProperties(values)
        it.save()
    }

}
