/*
 * Extension helpers that fill in or read derived attributes of PhotoItemViewData. The two correct
 * functions write a video codec type and continuous-shot capture state into its bundles, taking
 * them from the underlying media item. Each returns without change when the metadata is not the
 * expected item type or a precondition fails. The three properties read rotation, GIF status and
 * whether a video is local.
 */
@file:JvmName("PhotoItemViewDataKt")

package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.utils.VideoTypeUtils
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.fastcapture.FastCaptureDetector
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

fun PhotoItemViewData.correctSupportCodecType() {
    if (!isVideo()) {
        // not video
        return
    }
    // An existing codec type is kept, so repeated calls do not query VideoTypeUtils again.
    if (supportedAbilities.containsKey("codecType")) {
        // codec type already set
        return
    }
    val mediaItem = metaData as? MediaItem
        ?: return
    val codecType = VideoTypeUtils.getCodecType(mediaItem)
        ?: return
    supportedAbilities.putString("codecType", codecType)
}

fun PhotoItemViewData.correctIsCShotBeingTaken() {
    val mediaItem = metaData as? LocalMediaItem
        ?: return
    if (!DatabaseUtils.isCShotIdValid(mediaItem.cShotID)) {
        return
    }
    val isCShotBeingTaken: Boolean
    val isTemporaryTmp: Boolean
    FastCaptureDetector(
        mediaItem.filePath,
        mediaItem.cShotID,
        mediaItem.fileSize,
        mediaItem.width,
        mediaItem.height,
    ).apply {
        // Both results are read only after detector() has run on this same instance.
        detector()
        isCShotBeingTaken = isCShotBeingTaken(ContextGetter.context)
        isTemporaryTmp = this.isTemporaryTmp
    }
    extraAttrs.putBoolean("result_key_is_cshot_being_taken", isCShotBeingTaken)
    extraAttrs.putBoolean("result_key_is_fast_capture_temporary_tmp", isTemporaryTmp)
}

val PhotoItemViewData.mediaRotation: Int
    get() = supportedAbilities.getInt("mediaRotation")

val PhotoItemViewData.isGif: Boolean
    get() = isImage() && MimeTypeUtils.isGif(mimeType)

/**
 * A missing download key counts as downloaded, so such items are local unless they are online
 * playable; the video type itself is not checked here.
 */
val PhotoItemViewData.isLocalVideo: Boolean
    get() = extraAttrs.getBoolean("key_shared_video_downloaded", true)
        && !isOnlinePlayableVideo()
