/*
 * Builds and holds the editing state for re-editing a portrait-blur photo. createByUri opens the
 * file by Uri and reads the portrait-blur extended data: the origin image, filter, watermark, crop
 * and frame regions, and the front or rear camera config. It also reads the watermark info and
 * removes the watermark from the preview, and that result becomes the pack's preview bitmap. The
 * instance helpers then map slider indices to apertures and blur strengths through whichever
 * config was found, and isFront/isRear pick the config. release recycles every bitmap the pack
 * owns, including HDR gray images held inside the configs.
 */
package com.oplus.gallery.pictureeditorpage.app.portraitblur

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Size
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.portraitblur.FileExtendedDataDictionary
import com.oplus.gallery.framework.abilities.portraitblur.IPortraitBlurAbility
import com.oplus.gallery.framework.abilities.portraitblur.file.CameraRearConfig
import com.oplus.gallery.framework.abilities.portraitblur.file.CameraWatermarkData
import com.oplus.gallery.framework.abilities.watermark.IWatermarkAbility
import com.oplus.gallery.framework.abilities.watermark.IWatermarkFileOperator
import com.oplus.gallery.framework.abilities.watermark.IWatermarkMasterAbility
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkContent
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.framework.abilities.watermark.file.isFrameTypeWatermark
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.util.FilterUtils
import com.oplus.gallery.photoeditor.util.filter.FilterPhotoInfo
import com.oplus.gallery.pictureeditorpage.app.watermark.utils.WatermarkInfoEditorUtil
import com.oplus.gallery.pictureeditorpage.frame.data.ImagePack
import com.oplus.gallery.pictureeditorpage.frame.data.MediaItemEntry
import com.oplus.gallery.portraitblur.file.CameraFrontConfig
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor

// ImagePack for PortraitBlur Mode
class PortraitBlurImagePack(previewBitmap: Bitmap) : ImagePack(previewBitmap) {
    /**
     * Origin image read from the extended file data. Crop and frame rects are normalized against
     * its size, and release recycles it.
     */
    var originBitmap: Bitmap? = null
    /**
     * Not set in this class, but release recycles it and clears it.
     */
    var effectBitmap: Bitmap? = null
    /**
     * Recycled and cleared in release; nothing in this class assigns it.
     */
    var unwatermarkedBitmap: Bitmap? = null
    /**
     * Raw filter bytes from the portrait-blur operator, stored without parsing.
     */
    var filter: ByteArray? = null
    /**
     * Filter details read from the Uri by FilterUtils, separate from the raw filter bytes.
     */
    @VisibleForTesting
    var filterInfo: FilterPhotoInfo? = null

    /**
     * Watermark data stored in the portrait-blur extended data, separate from watermarkInfo.
     */
    var watermark: CameraWatermarkData? = null

    /**
     * createByUri sets isFront and isRear so that at most one is true, and front wins when the
     * file has a front config.
     */
    @VisibleForTesting
    var isFront: Boolean = false
    /**
     * Non-null only when the file carried a front config; in that case cameraRearConfig stays
     * null.
     */
    @VisibleForTesting
    var cameraFrontConfig: CameraFrontConfig? = null

    /**
     * True only when no front config was found and a rear config was.
     */
    @VisibleForTesting
    var isRear: Boolean = false
    /**
     * Set only on the rear path of createByUri.
     */
    @VisibleForTesting
    var cameraRearConfig: CameraRearConfig? = null
    /**
     * Watermark info after the location update, the AI-master stripping and the master-params
     * recompute in createByUri.
     */
    var watermarkInfo: WatermarkInfo? = null
    /**
     * Snapshot of watermarkInfo.content taken at creation; it does not follow later reassignments
     * of watermarkInfo.
     */
    var watermarkContent: WatermarkContent? = null
    /**
     * Capture bitmap returned by watermark removal, and null when a frame watermark was removed or
     * nothing was removed.
     */
    var captureBitmap = null as Bitmap?
    var currentBlurStrength: Float? = null
    /**
     * Not set by this class.
     */
    var currentAperture: Float? = null
    /**
     * Crop region as fractions of originBitmap size; null when the file has no crop region or no
     * origin image.
     */
    var percentClipRectF = null as RectF?
    var percentFrameRectF = null as RectF?
    var configRotation: Int = 0
    /**
     * Photo rotation with the unset value -1 stored as 0.
     */
    var photoRotation: Int = 0
    // hdr info
    var hdrImageDrawable: HdrImageDrawable? = null

    /**
     * Reads blurApertures from the front config when isFront, otherwise from the rear config when
     * isRear. Any index outside the array, a missing array or neither flag gives null. Example:
     * apertures [1.4, 2.0, 2.8] with index 3 returns null.
     */
    fun getApertureByIndex(index: Int): Float? {
        if (isFront) {
            val arr = cameraFrontConfig?.blurApertures
            if (arr != null && index >= 0 && index < arr.size) {
                return arr[index]
            }
        } else if (isRear) {
            val arr = cameraRearConfig?.blurApertures
            if (arr != null && index >= 0 && index < arr.size) {
                return arr[index]
            }
        }

        return null
    }

    /**
     * Same lookup as getApertureByIndex but over blurValue, so slider index i maps to blurValue[i]
     * of the active config.
     */
    fun getBlurStrengthByIndex(index: Int): Float? {
        if (isFront) {
            val arr = cameraFrontConfig?.blurValue
            if (arr != null && index >= 0 && index < arr.size) {
                return arr[index]
            }
        } else if (isRear) {
            val arr = cameraRearConfig?.blurValue
            if (arr != null && index >= 0 && index < arr.size) {
                return arr[index]
            }
        }

        return null
    }

    /**
     * Picks the config by nullness, not by isFront/isRear, and checks the front config first. The
     * return inside apply exits this method. With no config the result is 0.
     */
    fun getIndexByBlurStrength(blurStrength: Float): Int {
        cameraFrontConfig?.apply {
            return getIndexByBlurStrength(this.blurValue, blurStrength)
        }
        cameraRearConfig?.apply {
            return getIndexByBlurStrength(this.blurValue, blurStrength)
        }
        return 0
    }

    /**
     * Returns the config's stored blur strength for the active side, or null when neither flag is
     * set.
     */
    fun getBlurStrength(): Float? {
        return when (isFront) {
            true -> {
                cameraFrontConfig?.blurStrength
            }
            else -> {
                if (isRear) cameraRearConfig?.blurStrength else null
            }
        }
    }

    /**
     * The getter prefers the front config whenever it is non-null, and the setter writes the same
     * value into both configs that exist.
     */
    var originLocalHdrContent: HdrImageDrawable?
        get() = when (cameraFrontConfig != null) {
            true -> {
                cameraFrontConfig?.originLocalHdrContent
            }
            else -> {
                cameraRearConfig?.originLocalHdrContent
            }
        }
        set(value) {
            cameraFrontConfig?.originLocalHdrContent = value
            cameraRearConfig?.originLocalHdrContent = value
        }

    /**
     * Divides each edge by the bitmap dimension. Example: (100, 50, 300, 250) on a 400x500 bitmap
     * gives (0.25, 0.1, 0.75, 0.5). A zero dimension returns the same rect object unscaled.
     */
    fun getPercentRectF(rectF: RectF, bitmap: Bitmap): RectF {
        return if (bitmap.width == 0 || bitmap.height == 0) {
            rectF
        } else RectF(rectF.left / bitmap.width, rectF.top / bitmap.height,
            rectF.right / bitmap.width, rectF.bottom / bitmap.height
        )
    }

    /**
     * True when either config has mirrorEnable equal to 1, whatever isFront or isRear says.
     */
    fun getShouldMirror(): Boolean {
        return cameraFrontConfig?.mirrorEnable == 1 || cameraRearConfig?.mirrorEnable == 1
    }

    /**
     * Null on either side means unchanged. Float.compareTo treats NaN as equal to NaN and 0.0 as
     * different from -0.0, unlike ==.
     */
    @VisibleForTesting
    fun hasBlurStrengthChanged(original: Float?, current: Float?): Boolean {
        return if (original != null && current != null) original.compareTo(current) != 0 else false
    }

    /**
     * Front compares the stored config strength with currentBlurStrength, rear always reports
     * modified, and neither side reports unmodified.
     */
    fun hasBlurStrengthModified(): Boolean {
        return if (isFront) {
            hasBlurStrengthChanged(cameraFrontConfig?.blurStrength, currentBlurStrength)
        } else {
            if (isRear) true else false
        }
    }

    /**
     * The base release runs first. Each bitmap is recycled and then its reference cleared, so a
     * second call finds nulls and does nothing.
     */
    override fun release() {
        super.release()

        effectBitmap?.recycle()
        effectBitmap = null

        originBitmap?.recycle()
        originBitmap = null

        // Recycles only the gray image of the HDR drawable; the drawable itself is just dropped.
        hdrImageDrawable?.grayImage?.recycle()
        hdrImageDrawable = null

        // The HDR content stored inside each config is recycled and cleared too, so
        // originLocalHdrContent returns null afterwards.
        cameraRearConfig?.originLocalHdrContent?.grayImage?.recycle()
        cameraRearConfig?.originLocalHdrContent = null

        cameraFrontConfig?.originLocalHdrContent?.grayImage?.recycle()
        cameraFrontConfig?.originLocalHdrContent = null

        unwatermarkedBitmap?.recycle()
        unwatermarkedBitmap = null
        captureBitmap?.recycle()
        captureBitmap = null
    }

    /**
     * Factory and index helpers used without an instance.
     */
    companion object {
        private const val TAG = "PortraitBlurImagePack"

        /**
         * Returns null when the descriptor cannot be opened, the portrait-blur ability or its
         * extended operator is missing, the file has neither camera config, or anything throws.
         * Every early return passes through the use blocks, so the operators, abilities and
         * descriptor are closed.
         */
        @JvmStatic
        fun createByUri(
            uri: Uri,
            preview: Bitmap,
            photoRotation: Int,
            item: MediaItem,
        ): PortraitBlurImagePack? {

            try {
                // use closes the descriptor when the block exits, including through the return
                // statements inside it.
                ContextGetter.context.contentResolver?.openFileDescriptor(uri, "r")?.use {
                    // Kept under a name because the nested use blocks shadow it.
                    var pfd: ParcelFileDescriptor = it
                    val galleryApplication = ContextGetter.context.applicationContext as? GalleryApplication
                    // Stays an empty WatermarkInfo when the watermark ability or operator is
                    // unavailable, and removeWatermark then receives it as is.
                    var watermarkInfo: WatermarkInfo = WatermarkInfo()
                    // Starts as the preview size and is replaced by the photo size below when the
                    // watermark info has one.
                    var watermarkSize = Size(preview.width, preview.height)

                    galleryApplication?.getAppAbility(IPortraitBlurAbility::class.java)?.use {
                        // A missing extended operator ends the whole factory with null.
                        val portraitBlurOperator = it.newExtendedFileOperator(pfd) ?: return null
                        portraitBlurOperator.use {
                            // Watermark info is read through IWatermarkAbility on the same
                            // descriptor, while removal later goes through
                            // IWatermarkMasterAbility.
                            val watermarkMaster =
                                galleryApplication?.getAppAbility(IWatermarkAbility::class.java)
                            watermarkMaster?.use { ability ->
                                val watermarkFileOperator = ability.newWatermarkFileOperator(pfd)
                                watermarkFileOperator?.use { operator ->
                                    val mediaItemEntry = MediaItemEntry(
                                        item.dateTakenInMs,
                                        item.mediaType,
                                        item.tagFlags,
                                    )
                                    // MediaItemEntry carries the date taken, media type and tag
                                    // flags of the item into the info lookup.
                                    watermarkInfo =
                                        WatermarkInfoEditorUtil.getWatermarkInfo(operator, mediaItemEntry, ability, item)
                                    // The callback swaps in a content copy with the new location
                                    // and camera address, and keeps every other field.
                                    WatermarkInfoEditorUtil.updateLocation(watermarkInfo) { cameraAddress, photoLocation ->
                                        if (GProperty.DEBUG_AI_WATERMARK_MASTER_LOGGER) {
                                            // Logged only when the debug property is on.
                                            GLog.d(TAG, 3, "[createByUri] imagePack cameraAddress: $cameraAddress")
                                        }
                                        watermarkInfo = watermarkInfo.copy(
                                            content = watermarkInfo.content?.copy(
                                                location = photoLocation,
                                                cameraAddress = cameraAddress
                                            )
                                        )
                                    }
                                    // Feature switch for AI master watermarks, checked again in
                                    // removeWatermark.
                                    val isSupportAiWatermarkMaster =
                                        ConfigAbilityWrapper.getBoolean("feature_is_support_watermark_master")
                                    // Without the feature, an AI master watermark is stored with
                                    // both parameter sets cleared. Removal still reads its own
                                    // info from the file.
                                    if (!isSupportAiWatermarkMaster && watermarkInfo.isAiMasterWatermark()) {
                                        watermarkInfo = watermarkInfo.copy(
                                            params = null, aiWatermarkMasterParams = null)
                                    }
                                    // Master params are recomputed for the photo rotation and the
                                    // preview size only when a photo size is known.
                                    watermarkInfo.photoSize?.let {
                                        watermarkInfo = watermarkInfo.copy(
                                            aiWatermarkMasterParams = WatermarkInfoEditorUtil.updateAiMasterParams(
                                                extendInfo = watermarkInfo.aiWatermarkFileExtendInfo,
                                                params = watermarkInfo.aiWatermarkMasterParams,
                                                rotation = photoRotation,
                                                photoSize = it,
                                                previewBitmapSize = watermarkSize
                                            )
                                        )
                                    }
                                    // From here on, the photo size replaces the preview size. A
                                    // missing photo size keeps the preview size, and this is the
                                    // size the removal scale factor is computed from.
                                    watermarkSize = watermarkInfo.photoSize ?: watermarkSize
                                }
                            }

                            // The first element, the preview with the watermark removed or the
                            // unchanged preview, becomes the pack's bitmap.
                            val (newBitmap, captureBitmap) = removeWatermark(
                                watermarkInfo, uri, preview, photoRotation, watermarkSize)

                            val iPack = PortraitBlurImagePack(newBitmap)
                            // Origin image must be set before the crop and frame rects below,
                            // which are normalized against it.
                            iPack.originBitmap = portraitBlurOperator.getOriginImage()
                            iPack.filter = portraitBlurOperator.getFilter()

                            iPack.filterInfo = FilterUtils.getFilterInfo(ContextGetter.context, uri)

                            iPack.watermark = portraitBlurOperator.getWatermark()
                            // Null when the region or the origin bitmap is missing.
                            val clipRectF = portraitBlurOperator.getCropRegion(FileExtendedDataDictionary.CROP_REGION.key)?.clipRectF
                            iPack.percentClipRectF = clipRectF?.let { rectF ->
                                iPack.originBitmap?.let { bitmap -> iPack.getPercentRectF(rectF, bitmap) }
                            }
                            // Frame region, normalized the same way as the crop region.
                            val frameRectF = portraitBlurOperator.getCropRegion(FileExtendedDataDictionary.FRAME_REGION.key)?.clipRectF
                            iPack.percentFrameRectF = frameRectF?.let { rectF ->
                                iPack.originBitmap?.let { bitmap -> iPack.getPercentRectF(rectF, bitmap) }
                            }

                            iPack.watermarkInfo = watermarkInfo
                            iPack.watermarkContent = iPack.watermarkInfo?.content
                            iPack.captureBitmap = captureBitmap
                            // Front config is checked first, and when present the rear config is
                            // never read.
                            val frontConfig = portraitBlurOperator.getCameraFrontConfig()
                            if (frontConfig != null) {
                                GLog.d(TAG) { "[createByUri] isFront" }
                                iPack.isFront = true
                                iPack.isRear = false
                                iPack.cameraFrontConfig = frontConfig
                                val blurCameraFrontConfig: CameraFrontConfig = frontConfig
                                // cameraRoll wins over rotation; if both are null, configRotation
                                // is 0.
                                iPack.configRotation = if (blurCameraFrontConfig.cameraRoll != null) {
                                    blurCameraFrontConfig.cameraRoll ?: 0
                                } else {
                                    blurCameraFrontConfig.rotation ?: 0
                                }
                                // an unset rotation (-1) is treated as 0
                                var mRotation =
                                    if (photoRotation == -1) 0 else photoRotation
                                iPack.photoRotation = mRotation
                                GLog.d(TAG) { "[createByUri] photoRotation=${iPack.photoRotation}, configRotation=${iPack.configRotation}" }

                                // Returning here closes the operator, the ability and the
                                // descriptor through their use blocks.
                                return iPack
                            }
                            val rearConfig = portraitBlurOperator.getCameraRearConfig()
                            if (rearConfig != null) {
                                GLog.d(TAG) { "[createByUri] isRear" }
                                iPack.isFront = false
                                iPack.isRear = true
                                iPack.cameraRearConfig = rearConfig
                                // an unset rotation (-1) is treated as 0
                                var mRotation =
                                    if (photoRotation == -1) 0 else photoRotation
                                iPack.photoRotation = mRotation
                                // The rear path takes configRotation from cameraRoll only,
                                // defaulting to 0.
                                iPack.configRotation = rearConfig.cameraRoll ?: 0
                                GLog.d(TAG) { "[createByUri] photoRotation=${iPack.photoRotation}, configRotation=${iPack.configRotation}" }
                                return iPack
                            }

                            // A file with neither config yields null.
                            return null
                        }
                    }
                    // Reached when the portrait-blur ability is unavailable.
                    return null
                }
            } catch (exp: Throwable) {
                // Catches any Throwable, Errors included, logs it and falls through to null.
                GLog.w(TAG, "getFileDescriptorSafely, open fd fail: $exp")
            }
            return null
        }

        /**
         * Exact float match only. Example: [1.4, 2.0, 2.8] with 2.0 gives 1. A null array or no
         * match gives -1.
         */
        @JvmStatic
        fun getIndexByAperture(apertureArray: FloatArray?, fstops: Float): Int {
            var index = 0
            apertureArray?.forEach {
                if (it == fstops) {
                    return index
                }
                index++
            }
            return -1
        }

        @JvmStatic
        fun getIndexByBlurStrength(blurValues: FloatArray?, blurStrength: Float): Int {
            var targetIndex = -1
            var minDiff = Float.MAX_VALUE
            blurValues?.forEachIndexed { index, blurValue ->
                if (blurValue == blurStrength) {
                    return index
                }
                val diff = abs(blurStrength - blurValue)
                if (diff < minDiff) {
                    minDiff = diff
                    targetIndex = index
                }
            }
            if (targetIndex == -1) {
                targetIndex = 0
            }
            return targetIndex
        }

        /**
         * Removes an AI master watermark, either the frame or the overlay part.
         */
        private fun removeAiMasterWatermark(
            operator: IWatermarkFileOperator,
            watermarkInfo: WatermarkInfo,
            ability: IWatermarkMasterAbility,
            degrees: Int,
            watermarkSourceSize: Size,
            savedBitmap: Bitmap
        ): Pair<Bitmap, Bitmap?> {
            val aiWatermarkFileExtendInfo = watermarkInfo.aiWatermarkFileExtendInfo
            // A frame-only watermark is removed by the image display rect and photo size, and
            // there is no capture bitmap.
            if (aiWatermarkFileExtendInfo?.isOnlyFrameWatermark() == true) {
                GLog.d(TAG, 3) { "removeAiWatermarkMaster isOnlyFrameWatermark" }
                val bitmap = ability.removeFrameWatermark(degrees,
                    watermarkInfo.aiWatermarkFileExtendInfo?.imageDisplayRect,
                    savedBitmap, watermarkInfo.photoSize)
                return Pair(bitmap, null)
            }
            // For an overlay-only watermark, scaleFactor is the longer side of the source size
            // over the longer side of the bitmap. Example: 4000x3000 against 1000x750 gives 4.0.
            if (aiWatermarkFileExtendInfo?.isOnlyOverlay() == true) {
                GLog.d(TAG, 3) { "removeAiWatermarkMaster isOnlyOverlay" }
                val scaleFactor = watermarkSourceSize.width.coerceAtLeast(watermarkSourceSize.height)
                    .toFloat() / savedBitmap.width.coerceAtLeast(savedBitmap.height)
                val colorSpace = savedBitmap.colorSpace
                // With no capture bitmap the input bitmap comes back untouched.
                val captureBmp = operator.getCaptureBitmap(colorSpace, scaleFactor, watermarkInfo)
                    ?: return Pair(savedBitmap, null)
                val captureRect = Rect()
                // Only the first overlay's rect is used. Edges are rounded outward: with factor
                // 4.0, left 401 becomes floor(100.25) = 100 and right 799 becomes ceil(199.75) =
                // 200. Without a rect, captureRect stays empty.
                watermarkInfo.aiWatermarkFileExtendInfo?.bitmaps?.get(0)?.overlayDisplayRectF?.let { displayRect ->
                    captureRect.set(
                        floor(displayRect.left / scaleFactor).toInt(),
                        floor(displayRect.top / scaleFactor).toInt(),
                        ceil(displayRect.right / scaleFactor).toInt(),
                        ceil(displayRect.bottom / scaleFactor).toInt(),
                    )
                }
                val resultBitmap = ability.removeOverlayWatermark(degrees,
                    captureRect, savedBitmap, captureBmp)
                return Pair(resultBitmap, captureBmp)
            }
            // Any other AI master layout leaves the bitmap as it is.
            return Pair(savedBitmap, null)
        }

        /**
         * Removes a frame or normal watermark read from the file at [fileUri].
         */
        private fun removeNormalWatermark(
            savedBitmap: Bitmap,
            fileUri: Uri,
            degrees: Int,
            watermarkSourceSize: Size
        ): Pair<Bitmap, Bitmap?> {
            // This path opens its own IWatermarkAbility by Uri and reads the watermark info from
            // the file, not from the info createByUri prepared.
            val galleryApp = ContextGetter.context.applicationContext as? GalleryApplication
            val watermarkAbility = galleryApp?.getAppAbility(IWatermarkAbility::class.java)

            watermarkAbility?.use { ability ->
                ability.newWatermarkFileOperator(fileUri)?.use { operator ->
                    val watermarkInfo = operator.watermarkInfo
                    // Null params means the file has no removable watermark.
                    val hasWatermark = watermarkInfo.params != null
                    GLog.d(TAG, "removeWatermark: hasWatermark = $hasWatermark")
                    if (hasWatermark) {
                        // Frame-type patterns are removed by their display rect alone and return
                        // no capture bitmap.
                        if (isFrameTypeWatermark(watermarkInfo.params
                                ?.pattern
                        )
                        ) {
                            return Pair(
                                ability.removeWatermark(
                                    degrees,
                                    watermarkInfo.params?.displayRect, savedBitmap
                                ), null
                            )
                        }
                        // The normal pattern needs a capture bitmap, and its display rect is
                        // scaled down into bitmap space.
                        if (watermarkInfo.params
                                ?.pattern == WatermarkPattern.PATTERN_NORMAL
                        ) {
                            val colorSpace = savedBitmap.colorSpace
                            val captureBmp =
                                operator.getCaptureBitmap(colorSpace) ?: return Pair(savedBitmap, null)
                            val captureRect = Rect()
                            // Uses the same longer-side scale and outward rounding as the overlay
                            // case; a missing display rect leaves captureRect empty.
                            watermarkInfo.params?.displayRect?.let { displayRect ->
                                val scaleFactor = watermarkSourceSize.width.coerceAtLeast(watermarkSourceSize.height)
                                    .toFloat() / savedBitmap.width.coerceAtLeast(savedBitmap.height)
                                captureRect.set(
                                    floor(displayRect.left / scaleFactor).toInt(),
                                    floor(displayRect.top / scaleFactor).toInt(),
                                    ceil(displayRect.right / scaleFactor).toInt(),
                                    ceil(displayRect.bottom / scaleFactor).toInt(),
                                )
                            }
                            val resultBitmap = ability
                                .removeWatermarkWithCaptureBitmap(degrees, captureRect, savedBitmap, captureBmp)
                            return Pair(resultBitmap, captureBmp)
                        }
                    }
                }
            }
            // Reached for other patterns, for no watermark, or when the ability or operator is
            // missing.
            return Pair(savedBitmap, null)
        }

        /**
         * The AI master path runs only when the feature is on and the info is an AI master
         * watermark; every other case goes to the normal path. Both paths need the master ability
         * and its operator, and without them the bitmap is returned unchanged.
         */
        private fun removeWatermark(
            watermarkInfo: WatermarkInfo,
            fileUri: Uri,
            savedBitmap: Bitmap,
            degrees: Int,
            watermarkSourceSize: Size
        ): Pair<Bitmap, Bitmap?> {
            val ctx = ContextGetter.context.applicationContext
            val galleryApp = ctx as? GalleryApplication
            val watermarkMaster =
                galleryApp?.getAppAbility(IWatermarkMasterAbility::class.java)

            watermarkMaster?.use { ability ->
                val watermarkFileOperator = ability.newWatermarkFileOperator(fileUri)
                watermarkFileOperator?.use { operator ->
                    return if (ConfigAbilityWrapper.getBoolean("feature_is_support_watermark_master")
                        && watermarkInfo.isAiMasterWatermark()
                    ) {
                        removeAiMasterWatermark(operator, watermarkInfo, ability, degrees, watermarkSourceSize, savedBitmap)
                    } else {
                        removeNormalWatermark(savedBitmap, fileUri, degrees, watermarkSourceSize)
                    }
                }
            }
            // Reached only when the master ability or its file operator is unavailable.
            return Pair(savedBitmap, null)
        }
    }
}
