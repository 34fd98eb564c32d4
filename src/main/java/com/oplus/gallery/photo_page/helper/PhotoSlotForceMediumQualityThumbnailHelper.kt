/*
 * Supplies a large-thumbnail drawable for a photo slot and decides when the photo page should show
 * that thumbnail first. getMediumThumbnailQualityDrawable looks in the screen-nail memory cache
 * through the caching ability and falls back to the disk quick cache under a title derived with
 * FastCaptureDetector. It converts the bitmap to sRGB when wide colour gamut is off and wraps it
 * with rotation 0. isNeedForceTransition returns true only for an image item whose id is the
 * media-item-path that was opened from the camera with transition type 1. It resets the transition
 * type only on that true path.
 */
package com.oplus.gallery.photo_page.helper

import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.graphics.drawable.Drawable
import com.oplus.gallery.business_lib.cache.diskcache.DiskCacheManagerService
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.fastcapture.FastCaptureDetector
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.caching.CacheOptions
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.caching.StorageType
import com.oplus.gallery.framework.abilities.caching.key.CacheKeyFactory
import com.oplus.gallery.framework.abilities.colormanagement.IColorManagementAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.graphics.drawable.ThumbnailDrawable
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object PhotoSlotForceMediumQualityThumbnailHelper {
    private const val TAG = "PhotoSlotForceMediumQualityThumbnailHelper"

    /**
     * 从中缓中获取大缩略图Drawable
     */
    @JvmStatic
    internal fun getMediumThumbnailQualityDrawable(
        itemViewData: PhotoItemViewData,
        type: Int = ThumbnailSizeUtils.getFullThumbnailKey()
    ): Drawable? {
        // The key is built from the item id parsed as a Path and is used only for the memory
        // lookup; the disk fallback goes by file title instead.
        val key = CacheKeyFactory.createLocalMediaCacheKey(
            Path.fromString(itemViewData.id),
        )
        val dataType = StorageType.MEMORY_AND_DISK
        // The cache size key passed in the options is derived from type. The disk fallback below
        // passes type itself.
        val options = CacheOptions(
            ThumbnailSizeUtils.getFullThumbnailKey(type),
            dataType,
        )
        // The cast throws ClassCastException if the context is not a GalleryApplication. When the
        // ability is unavailable, the ?.use yields null and no lookup happens.
        val cachingAbility = (ContextGetter.context as GalleryApplication)
            .getAppAbility(ICachingAbility::class.java)
        return cachingAbility?.use { ability ->
            // 方式一，从内存缓存中获取大缩略图
            val imageCacheWrapper: ICachingAbility.IScreenNailCache? = ability.screenNailCache
            var bitmap: Bitmap? = imageCacheWrapper?.getBitmap(key, options)
            // A recycled bitmap is treated the same as a cache miss.
            if (bitmap == null || bitmap.isRecycled) {
                // 方式二，从磁盘缓存中获取大缩略图
                GLog.d(TAG, "getMediumThumbnailQualityDrawable screenNailCache is null")
                val filePath = itemViewData.filePath
                // If there is no file path or no title, bitmap stays null and the null exit below
                // is taken.
                if (filePath != null) {
                    val oldTitle = FilePathUtils.getTitle(filePath)
                    if (oldTitle != null) {
                        // Only filePath and tagFlags carry information into the detector; every
                        // other argument is zero.
                        val predicate =
                            FastCaptureDetector(
                                filePath,
                                0L,
                                0L,
                                0,
                                0,
                                itemViewData.tagFlags
                            ).detector()
                        val isQuick = predicate.isTemporaryQuick
                        GLog.d(TAG, "getMediumThumbnailQualityDrawable, isQuick=" + isQuick)
                        // For a file not flagged temporary-quick, the title is passed through
                        // convertTitleFromNormalToQuick before the lookup. A temporary-quick
                        // file's title is used as is.
                        val newTitle =
                            if (!isQuick) FastCaptureDetector.convertTitleFromNormalToQuick(
                                oldTitle
                            ) else oldTitle
                        // Passes null as the second argument and the raw type, not the converted
                        // size key.
                        bitmap = DiskCacheManagerService.getQuickCacheData(
                            newTitle,
                            null,
                            type
                        )
                    }
                }
            }
            // Leaves the use block with null when both the memory and disk lookups miss, so the
            // caller gets no drawable.
            bitmap ?: return@use null
            val colorManager = (ContextGetter.context as GalleryApplication)
                .getAppAbility(IColorManagementAbility::class.java)
            colorManager?.use {
                // Only an explicit false triggers conversion. The return value of adjustColorSpace
                // is not used, and the same bitmap object is wrapped below.
                if (colorManager.isWideColorGamutEnabled == false) {
                    // 将bitmap色域转为sRGB
                    colorManager.adjustColorSpace(bitmap, ColorSpace.get(ColorSpace.Named.SRGB))
                }
            }
            // 默认设置rotation = 0
            val thumbnailDrawable = ThumbnailDrawable(bitmap, 0)
            GLog.d(
                TAG,
                "getMediumThumbnailQualityDrawable " + bitmap.width + " * " + bitmap.height + " ,rotation = 0"
            )
            return@use thumbnailDrawable
        }
    }

    /**
     * 是否需要强制更换缩略图的显示(先显示大缩略图,然后在高亮前显示原图)
     */
    @JvmStatic
    internal fun isNeedForceTransition(
        itemViewData: PhotoItemViewData,
        argumentsViewModel: PhotoInputArgumentsViewModel
    ): Boolean {
        // 当前显示的媒体是照片
        if (itemViewData.mediaType != 1) {
            GLog.d(TAG, "isNeedForceTransition mediaType != MEDIA_TYPE_IMAGE")
            return false;
        }

        // 判断是否是相机拍照后跳转进图库
        val invokeFrom = argumentsViewModel.invokeFrom.value
        // A null invokeFrom gives a null parentPage, which does not equal "from_camera", so the
        // method returns false.
        if ("from_camera" != invokeFrom?.parentPage) {
            GLog.d(TAG, "isNeedForceTransition KEY_FROM_CAMERA != invokeFrom")
            return false
        }

        // Only the item whose id equals the launch argument's media-item-path string qualifies;
        // every other item in the pager returns false here.
        val currentMediaItemPath = argumentsViewModel.inputData.getString("media-item-path")
        if (itemViewData.id != currentMediaItemPath) {
            GLog.d(TAG, "isNeedForceTransition id != currentMediaItemPath")
            return false
        }

        // 判断是否需要进行过度动画
        val transitionType = argumentsViewModel.transitionType.value
        // Both an unset transition type and any value other than 1 end the check.
        if (transitionType == null || transitionType != 1) {
            GLog.d(TAG, "isNeedForceTransition transitionType.value!=1")
            return false
        }
        // resetTransitionType is called only on the true path, after every check has passed. Each
        // earlier false return leaves the transition type untouched.
        argumentsViewModel.resetTransitionType()
        GLog.d(TAG) {
            "isNeedForceTransition " +
                    "isNeedForceTransition = true" +
                    "，filePath = " + PathMask.mask(itemViewData.filePath) + ", " +
                    "mediaType = " + itemViewData.mediaType + " , " +
                    "id = " + itemViewData.id + " , " +
                    "currentMediaItemPath = " + currentMediaItemPath + " "
        }
        // For example, an image opened from the camera whose id matches media-item-path, with
        // transition type 1, reaches this line and returns true.
        return true
    }
}
