/*
 * Extension helpers on MediaItem turn its stored width, height, rotation, mime type and flag
 * fields into derived facts: display aspect ratio and size, video detection, feature flags read
 * from single bits, crop rectangles and ratios, and temporary-file checks. Several helpers first
 * unwrap a FaceItem to its refItem or a SharedMediaItem to its refVideo, so callers get the
 * underlying item. Rotations of 90 and 270 swap the axes, and videos report a thumbnail rotation
 * of 0, which also feeds getCropRatio.
 */
package com.oplus.gallery.business_lib.model.data.base.item

import android.net.Uri
import android.util.Size

import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.autocrop.CropRect
import com.oplus.gallery.business_lib.autocrop.CropRectSet
import com.oplus.gallery.business_lib.model.data.fastcapture.FastCaptureUtils
import com.oplus.gallery.business_lib.model.data.person.set.FaceItem
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils
import com.oplus.gallery.business_lib.util.ImageFormatUtils
import com.oplus.gallery.foundation.cvimageprocess.autocrop.CropRatio
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.media.MimeTypeUtils

/**
 * Example: 4000 by 3000 at rotation 90 gives 1.333, inverted to 0.75; a zero height yields
 * Infinity or NaN rather than an exception.
 */
fun getAspectRatio(it: MediaItem): Float =
    (it.width.toFloat() / it.height.toFloat()).let { ratio ->
        if (it.rotation == 90 || it.rotation == 270) {
            1 / ratio
        } else {
            ratio
        }
    }

/**
 * A mediaType of 3 is always a video, and any value other than 0 or 3 never is.
 */
val MediaItem.isVideo: Boolean
    get() = when (mediaType) {
        // type 0: decide by mime type, or by path when the mime type is blank
        0 -> if (mimeType.isNullOrBlank()) {
            TypeFilterUtils.isVideo(path)
        } else {
            MimeTypeUtils.isVideo(mimeType)
        }

        3 -> true
        else -> false
    }

/**
 * Videos report 0 whatever rotation is stored.
 */
fun MediaItem.getThumbnailRotation(): Int {
    return if (isVideo) {
        0
    } else {
        rotation
    }
}

val MediaItem.thumbnailRotation: Int
    @JvmName("thumbnailRotationOf") get() = getThumbnailRotation()

val MediaItem.aspectRatio: Float
    @JvmName("aspectRatioOf") get() = getAspectRatio(this)

/**
 * This needs getSupportFormat to report the mask and also a JPEG mime type.
 */
val MediaItem.isOlivePhoto: Boolean
    get() = getSupportFormat(0x8000000) == 0x8000000 && MimeTypeUtils.isJpeg(mimeType)

val MediaItem.isLhdrPhoto: Boolean
    get() = (tagFlags and 0x40000) == 0x40000

val MediaItem.isUhdrPhoto: Boolean
    get() = (tagFlags and 0x200000) == 0x200000

/**
 * A local HDR or ultra HDR picture, which the screen can brighten.
 */
val MediaItem.isBrightenImage: Boolean
    get() = isLhdrPhoto || isUhdrPhoto

/**
 * A tagFlags of -1 is excluded, since it has every bit set and would pass any mask.
 */
val MediaItem.isHasselWaterMarkerPhoto: Boolean
    get() = (tagFlags != -1) && (tagFlags and 0x100000) == 0x100000

val MediaItem.isWaterMarkerPhoto: Boolean
    get() = (tagFlags != -1) && (tagFlags and 0x20000) == 0x20000

val MediaItem.isGroupPhoto: Boolean
    get() = getSupportFormat(0x2000000) == 0x2000000

/**
 * This reads bit 1 of the field shifted right by 40; the clicked state needs bits 0 and 1 there,
 * so it implies this one.
 */
val MediaItem.isSupportPassAddToGoogleWallet: Boolean
    get() = ((extTagFlagsAsLong shr 40) and 0x2L) == 0x2L || isClickedPassGoogleWalletButton

val MediaItem.isClickedPassGoogleWalletButton: Boolean
    get() = (((extTagFlagsAsLong shr 40) and 0x3L) == 0x3L).also {
        GLog.d("MediaItemExt", 3) { "isClickedPassGoogleWalletButton:$it" }
    }

val MediaItem.isRecommendImageQualityEnhance: Boolean
    get() = ((extTagFlagsAsLong shr 38) and 0x3L) == 0x3L

val MediaItem.isFastCShotQuickImage: Boolean
    get() = getSupportFormat(0x40000000) == 0x40000000

val MediaItem.isSupportCasting: Boolean
    get() = this is LocalMediaItem

/**
 * Apart from SharedMediaItem and LocalVideo, every item counts as ready; a LocalVideo also counts
 * when it plays online.
 */
@Suppress("ComplexCondition", "ComplexMethod")
fun MediaItem.isVideoReady(): Boolean = when (this) {
    is SharedMediaItem -> isVideoReady()
    is LocalVideo -> this.isVideoReady() || isOnlinePlayableVideo
    else -> true
}

/**
 * It falls back to contentUri when no media-store URI can be built.
 */
val MediaItem.mediaUri: Uri?
    get() = MediaStoreUriHelper.getMediaUri(filePath, mediaId.toString(), mediaType) ?: contentUri

val MediaItem.mediaItemSize: Size
    get() {
        var width = width
        var height = height
        // Example: 4000 by 3000 at rotation 270 becomes Size(3000, 4000).
        if (rotation == 90 || rotation == 270) {
            width = height.also { height = width }
        }
        return Size(width, height)
    }

@JvmName("mediaItemSizeOf")
fun MediaItem.getMediaItemSize(): Size = mediaItemSize

fun MediaItem.getRawCropRect(
    width: Int,
    height: Int
): CropRect? {
    // Any of these guards yields null, so callers need no check of their own on the load state or
    // size.
    if (!isLoaded || width <= 0 || height <= 0 || cropRectSet.isNullOrEmpty()) {
        return null
    }
    return cropRectSet?.let { cropRectSetText ->
        val cropRatio = getCropRatio(width, height)
        // The crop text is parsed on each call, and the first rectangle whose type equals the
        // ratio's name wins.
        CropRectSet.parse(cropRectSetText).cropRectList.firstOrNull {
            it.type == cropRatio.typeName
        }
    }
}

fun MediaItem.calculateCropRect(
    width: Int,
    height: Int
): CropRect? {
    // The enlarged rectangle keeps the raw type and the raw width and height.
    val rawCropRect = getRawCropRect(width, height) ?: return null
    val enlargedRect = BitmapUtils.enlargeCropRect(rawCropRect.width, rawCropRect.height, rawCropRect.rect)
    return CropRect(
        rawCropRect.type,
        enlargedRect,
        rawCropRect.width,
        rawCropRect.height,
    )
}

fun MediaItem.getCropRatio(
    width: Int,
    height: Int
): CropRatio {
    // These are the same guards as in getRawCropRect, but the fallback is a 1:1 ratio instead of
    // null.
    if (!isLoaded || width <= 0 || height <= 0) return CropRatio.RATIO_1_1
    return CropRatio.getCropRatio(width, height, getThumbnailRotation())
}

fun MediaItem.isTemporaryCacheItem(): Boolean {
    val filePath = filePath
    val tagFlags = tagFlags
    // An empty or null path always counts as temporary.
    val isTemporaryImage = if (filePath.isNullOrEmpty()) {
        true
    } else {
        // Any result other than TYPE_TEMP_INVALID marks the item as temporary.
        if (FastCaptureUtils.isQuickFile(filePath, tagFlags)) {
            ImageFormatUtils.checkTemporaryQuickImageFormat(filePath, tagFlags) != ImageFormatUtils.TYPE_TEMP_INVALID
        } else {
            ImageFormatUtils.checkTemporaryFileType(this) != ImageFormatUtils.TYPE_TEMP_INVALID
        }
    }
    return isTemporaryImage
}

/**
 * A SharedMediaItem with a refVideo returns that refVideo through toLocalVideo before the second
 * branch is reached.
 */
fun MediaItem.toVideoMediaItem(): MediaItem? = toLocalVideo() ?: when {
    this is SharedMediaItem && isVideo -> this
    else -> null
}

/**
 * A FaceItem without a refItem yields null.
 */
fun MediaItem.toOriginalItem(): MediaItem? = if (this is FaceItem) {
    refItem
} else {
    this
}

fun MediaItem.toLocalMediaItem(): LocalMediaItem? = if (this is FaceItem) {
    refItem?.toLocalMediaItem()
} else {
    this as? LocalMediaItem
}

fun MediaItem.toLocalImage(): LocalImage? = if (this is LocalImage) {
    this
} else if (this is FaceItem) {
    refItem?.toLocalImage()
} else {
    null
}

fun MediaItem.toLocalVideo(): LocalVideo? = if (this is LocalVideo) {
    this
} else if (this is FaceItem) {
    refItem?.toLocalVideo()
} else if (this is SharedMediaItem) {
    refVideo
} else {
    null
}

/**
 * 判断是否为在线可播放视频
 */
val MediaItem?.isOnlinePlayableVideo: Boolean
    get() = (this != null && toOriginalItem()?.mMediaId == 0 && toVideoMediaItem() != null &&
        ApiDmManager.getCloudSyncDM().isGoogleChannel() == true)

/**
 * The result is true only when the underlying item's localFileStatus is 8; a null receiver, or a
 * FaceItem with no refItem, gives false and logs the warning.
 */
val MediaItem?.isOriginalFile: Boolean
    get() = this?.toOriginalItem()?.let {
        val isOriginalFile = it.localFileStatus == 8
        GLog.d("MediaItemExt") { "<isOriginalFile> isOriginalFile=$isOriginalFile" }
        isOriginalFile
    } ?: false.also {
        GLog.w("MediaItemExt", "<isOriginalFile> mediaItem is null, return false.")
    }

fun MediaItem?.isSupportDownloadOriginal(): Boolean {
    if (this == null) return false
    // A recycled item can be downloaded only outside the Google channel, and a null channel answer
    // counts as outside; every other non-null item can be downloaded.
    return if (isRecycledItem) {
        ApiDmManager.getCloudSyncDM().isGoogleChannel() != true
    } else {
        true
    }
}
