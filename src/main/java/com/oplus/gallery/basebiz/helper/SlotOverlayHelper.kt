package com.oplus.gallery.basebiz.helper

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * SlotOverlayHelper is a helper object class for slot overlay, including title, subtitle, support format.
 */
object SlotOverlayHelper {

    /*
     * Slot Support Format start
     */
    const val SUPPORT_VIDEO_DURATION_IN_SEC = "videoDurationInSec"
    const val SUPPORT_BUCKET_PATH = "bucketPath"
    const val SUPPORT_REF_PATH = "refPath"
    const val SUPPORT_CROP_RECT_KEY = "cropRectKey"
    const val SUPPORT_SLOT_TITLE = "slotTitle"
    const val SUPPORT_SLOT_SUB_TITLE = "slotSubTitle"
    const val SUPPORT_DATE_MODIFIED_IN_SEC = "dateModifiedInSec"
    const val SUPPORT_DATE_TAKEN_IN_MS = "dateTakenInMs"
    const val SUPPORT_MEDIA_ROTATION = "mediaRotation"
    const val SUPPORT_MEDIA_ROTATABLE = "isRotatable"
    const val SUPPORT_IS_DRM = "isDRM"
    const val SUPPORT_MEMORY_TYPE = "memoryType"
    const val SUPPORT_IS_FAVORITE = "isFavorite"
    const val SUPPORT_IS_RECYCLE = "isRecycle"
    const val SUPPORT_CASTING = "isSupportCasting"
    const val SUPPORT_CODEC_TYPE = "codecType"
    const val SUPPORT_DELETE = "isSupportDelete"
    const val SUPPORT_FILE_SIZE = "fileSize"
    const val SUPPORT_HEIGHT = "height"
    const val SUPPORT_IS_CREATE_NEW_ALBUM = "isCreateNewAlbum"
    const val SUPPORT_IS_OTHER_ALBUM_SET = "isOtherAlbumSet"
    const val SUPPORT_IS_OTHER_PERSON_ALBUM_SET = "isOtherPersonAlbumSet"
    const val SUPPORT_IS_YUV_FORMAT = "isYuvFormat"
    const val SUPPORT_LAT_LONG = "latLong"
    const val SUPPORT_LOCAL_FILE_STATUS = "localFileStatus"
    const val SUPPORT_MEDIA_ICON_TYPE = "mediaIconType"
    const val SUPPORT_MIME_TYPE = "mimeType"
    const val SUPPORT_RECYCLE_DURATION_TEXT = "recycleDurationText"
    const val SUPPORT_RENAME = "isSupportRename"
    const val SUPPORT_SELECTED = "isSelected"
    const val SUPPORT_SELECTION_ENABLE = "isSelectionEnable"
    const val SUPPORT_SHARED_FILE_CHECK = "sharedFileCheck"
    const val SUPPORT_SHARED_THUMBNAIL_DOWNLOAD = "sharedThumbnailDownload"
    const val SUPPORT_SHARED_UPLOADED = "sharedUploaded"
    const val SUPPORT_THUMB_ROTATION = "thumbRotation"
    const val SUPPORT_VIDEO_DURATION_SECONDS = "videoDurationSeconds"
    const val SUPPORT_VIDEO_DURATION_TEXT = "videoDurationText"
    const val SUPPORT_WIDTH = "width"

    /**
     * Support the empty icon, no corner icon will be drawn.
     */
    const val ICON_NULL = 0

    /**
     * Support C-shot.
     */
    const val ICON_CSHOT = 1

    /**
     * Support AI request ID.
     */
    const val ICON_AI_ID = 5

    /**
     * Support super high resolution type.
     */
    const val ICON_SUPER_HIGH_RESOLUTION = 9

    /**
     * Support ten-bit format.
     */
    const val ICON_TEN_BIT_FORMAT = 10

    /**
     * Support SUPPORT_PORTRAIT_BLUR icon.
     */
    const val ICON_PORTRAIT_BLUR = 11

    /**
     * Support SUPPORT_CLOUD icon.
     */
    const val ICON_CLOUD = 13

    /**
     * Support SUPPORT_PANORAMA icon.
     */
    const val ICON_PANORAMA = 14
    /*
     * Slot Support Format end
     */

    /**
     * Whether the AI ID photo feature is supported.
     */
    val isAiIdPhotoSupported = lazy(AiIdPhotoSupplier)

    /**
     * Whether the Super Text V2 feature is supported.
     */
    val isSuperTextV2Supported = lazy(SuperTextSupplier)

    /**
     * Support ICON_PORTRAIT_BLUR Support format
     */
    val isPortraitBlurSupported = lazy(PortraitBlurSupplier)

    /**
     * The [iconType] function is used to obtain the media item type.
     */
    @IconType
    fun MediaItem.iconType(): Int {
        // Branches are tested in order and the first match wins, so an item with both the 0x80 and
        // 0x20000000 bits shows ICON_CSHOT.
        val format = getSupportFormat(0x20102C80)
        return if (format and 0x80 != 0) {
            ICON_CSHOT
        } else if (format and 0x20000000 != 0) {
            ICON_PANORAMA
        } else if (format.isSupportPortraitBlur()) {
            ICON_PORTRAIT_BLUR
        } else ICON_NULL
    }

    /**
     * The bit is tested first, so the lazy config lookup runs only for items that carry it.
     */
    private fun Int.isSupportPortraitBlur(): Boolean {
        if ((this and 0x100000) == 0) return false
        // The lazy value is computed once and reused, so later config changes are not picked up
        // here.
        return isPortraitBlurSupported.value
    }

    /**
     * The [loadMediaIconDrawable] function is used to obtain the icon to be drawn.
     */
    fun loadMediaIconDrawable(context: Context, @IconType iconType: Int): Drawable? {
        // ICON_NULL and any type without a mapping here (AI ID, super high resolution, ten-bit,
        // portrait blur) return null and load nothing.
        val drawableId = when (iconType) {
            ICON_NULL -> {
                null
            }
            ICON_CSHOT -> {
                R.drawable.base_ic_corner_bursts
            }
            ICON_PANORAMA -> {
                R.drawable.base_img_corner_panorama
            }
            ICON_CLOUD -> {
                R.drawable.base_icon_cloud
            }
            else -> {
                null
            }
        }
        // This is null when no resource is mapped, so no getDrawable call is made.
        return drawableId?.let { ContextCompat.getDrawable(context, it) }
    }

    /**
     * The [PhotoIconType] annotation defines the types of photo icons.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class PhotoIconType

    /**
     * The [IconType] annotation is used to represent the icon type.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class IconType

    /**
     * The [coverVideoDurationTexts] array is used to obtain the duration text of the video cover.
     */
    private val coverVideoDurationTexts: Array<String> =
        ContextGetter.context.resources.getStringArray(R.array.base_slot_view_cover_video_duration)

    /**
     * The [photoIconType] function is used to obtain the photo icon type.
     */
    @PhotoIconType
    fun MediaItem.photoIconType(): Int {
        // The mask 0x1C0000 is exactly 0x100000 | 0x80000 | 0x40000, the three bits tested below.
        // The first match wins in this order.
        val format = getSupportFormat(0x1C0000)
        return if (format and 0x80000 != 0) {
            ICON_SUPER_HIGH_RESOLUTION
        } else if (format and 0x40000 != 0) {
            ICON_TEN_BIT_FORMAT
        } else if (format.isSupportPortraitBlur()) {
            ICON_PORTRAIT_BLUR
        } else ICON_NULL
    }

    /**
     * The [updateTimeText] function is used to update the time textView.
     */
    fun updateTimeText(time: Long): String {
        // Index 0 is the leading unit. When it is above zero, the three-value pattern at array
        // index 1 is used. Otherwise the two-value pattern at index 0 gets only indices 1 and 2.
        // The string array must hold at least two entries.
        val durations = TimeUtils.makeLongDurationToString(time)
        return if (durations[0] > 0) {
            // The locale comes from LocaleUtils, so digits follow the app locale rather than the
            // JVM default.
            String.format(
                LocaleUtils.getLocale(ContextGetter.context),
                coverVideoDurationTexts[1],
                durations[0],
                durations[1],
                durations[2],
            )
        } else {
            // A leading value of zero (or less) drops that unit from the text entirely.
            String.format(
                LocaleUtils.getLocale(ContextGetter.context),
                coverVideoDurationTexts[0],
                durations[1],
                durations[2],
            )
        }
    }

    /**
     * The [isCloudVideoCoverDownloaded] method is used to confirm whether the video cover is downloaded.
     */
    fun isCloudVideoCoverDownloaded(localFileStatus: Int): Boolean =
        localFileStatus >= 2

    /**
     * The [needShowCloudIcon] method is used to confirm whether to show the cloud icon on the video cover.
     */
    fun needShowCloudIcon(localFileStatus: Int): Boolean =
        localFileStatus == 1
}
