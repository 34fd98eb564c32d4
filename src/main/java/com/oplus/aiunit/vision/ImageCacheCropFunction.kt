/*
 * Acts as a java.util.function.Function whose behaviour is chosen by type, casting the three
 * constructor values to what that branch needs; a mismatched value makes the cast throw. For type
 * 0 the apply input is a bytes buffer, and the result is written into the caller's ObjectRef
 * rather than returned. The disk cache is tried first and the original decode is the fallback, and
 * extended thumbnail types are then cropped and resized in place. A crop rect fetched on the fly
 * is also written back to the database. Every other type ignores the input.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Rect

import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.autocrop.CropRect
import com.oplus.gallery.business_lib.autocrop.CropRectSet
import com.oplus.gallery.business_lib.cache.MediaCacheKey
import com.oplus.gallery.business_lib.cache.diskcache.DiskCacheManagerService
import com.oplus.gallery.business_lib.cache.imagerequest.ImageCacheRequest
import com.oplus.gallery.business_lib.model.data.base.item.getThumbnailRotation
import com.oplus.gallery.business_lib.model.data.festival.FestivalSelector
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.cache.memorycache.BytesBufferPool
import com.oplus.gallery.foundation.cvimageprocess.autocrop.CropRatio
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.gallery.standard_lib.scheduler.JobContext

import java.util.ArrayList
import java.util.function.Function

import kotlin.jvm.internal.Ref

/**
 * Type 0 loads an image from the disk cache (or the original) and crops extended thumbnails;
 * any other type builds a [FestivalSelector.CountryFestival] from three captured strings.
 */
class ImageCacheCropFunction<T, R>(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val type: Int
) : Function<T, R> {

    /** The caller names the input and result types its type expects (a buffer and Unit for type 0). */
    @Suppress("UNCHECKED_CAST")
    override fun apply(input: T): R = applyByType(input) as R

    /**
     * Returns Unit for type 0, or null when no bitmap could be obtained, and the built
     * CountryFestival for any other type; apply then casts that value to R.
     */
    private fun applyByType(input: Any?): Any? {
        return when (this.type) {
            0 -> {
                val request = first as ImageCacheRequest
                // The decoded image lives in this shared ref, so the caller reads it there after
                // the call, including the cropped bitmap set at the end.
                @Suppress("UNCHECKED_CAST")
                val imageDataRef = second as Ref.ObjectRef<ImageData?>
                val jobContext = third as JobContext
                // The buffer is typed nullable but is dereferenced with !! whenever the cache is
                // enabled, so callers must pass one unless debugCloseCache is set.
                val buffer = input as BytesBufferPool.BytesBuffer?
                val hasDiskCache = if (!ImageCacheRequest.debugCloseCache) {
                    val key: MediaCacheKey = request.createCacheKey(request.thumbnailType)
                    // Only when this reports a hit is the same buffer decoded below; a miss or a
                    // disabled cache leaves the ref untouched here.
                    DiskCacheManagerService.getImageData(key, buffer!!)
                } else {
                    false
                }
                if (hasDiskCache) {
                    val decodedBitmap: Bitmap? = BitmapPools.decode(buffer!!)
                    // A failed decode logs a warning and stores null, which sends control to the
                    // original-decode fallback that follows.
                    imageDataRef.element = if (decodedBitmap != null) {
                        ImageData(decodedBitmap)
                    } else {
                        GLog.w("ImageCacheRequest") { "decode disk cache failed, thumbType=${request.thumbnailType}" }
                        null
                    }
                }
                // An element already present in the ref is kept; only a null element leads to
                // decoding the original through decodeOriginalAndSaveCache.
                if (imageDataRef.element == null) {
                    // The flag passed is true when the thumbnail type is 5 and the item is a BMP,
                    // or when getSupportFormat(65536) returns 65536.
                    imageDataRef.element = request.decodeOriginalAndSaveCache(
                        jobContext,
                        (request.thumbnailType == 5 && MimeTypeUtils.isBmp(request.localItem.mimeType)) ||
                            request.localItem.getSupportFormat(65536) == 65536,
                        request.defaultDebugTag
                    )
                }
                // With no bitmap from either source the branch returns null instead of Unit and
                // skips all cropping.
                val bitmap = imageDataRef.element?.bitmap ?: return null
                // Only extended thumbnail keys are cropped; any other type keeps the bitmap
                // exactly as decoded.
                if (ThumbnailSizeUtils.isExtendThumbnailKey(request.thumbnailType)) {
                    val imageData = imageDataRef.element
                    if (imageData != null) {
                        val cropHelper = request.cropRatioResolver
                        val thumbType = request.thumbnailType
                        val options: ResourceGetOptions = request.options
                        var rect: Rect? = null
                        // With no known crop rects, rect stays null and the target-size path below
                        // decides the crop.
                        if (cropHelper.cropRects.isNotEmpty()) {
                            val ratio: CropRatio = cropHelper.resolveCropRatio(thumbType, options)
                            var cropRect: CropRect? = cropHelper.cropRects[ratio]
                            // A missing rect for the resolved ratio is fetched only when the
                            // item's crop data version is the newest; the == true check treats a
                            // null answer as false.
                            if (cropRect == null &&
                                ApiDmManager.getScanDM()
                                    .isNewestAutoCropDataVersion(request.localItem.cropRectVersion) == true
                            ) {
                                val appendStartTime = System.currentTimeMillis()
                                cropRect = ApiDmManager.getScanDM()
                                    .getCropRects(request.context, request.localItem, arrayOf(ratio))
                                    ?.firstOrNull()
                                // The new rect is appended to the known ones, serialized into the
                                // item's cropRectSet and stored in the crop_rect column of rows
                                // whose _data equals the item's file path.
                                if (cropRect != null) {
                                    // Persist the newly computed crop rect together with the known ones
                                    val cropRectList = ArrayList<CropRect>()
                                    cropRectList.addAll(cropHelper.cropRects.values)
                                    cropRectList.add(cropRect)
                                    request.localItem.cropRectSet = CropRectSet(cropRectList).toString()
                                    val cropRectInfo = request.localItem.cropRectSet
                                    val values = ContentValues()
                                    values.put("crop_rect", cropRectInfo)
                                    UpdateReq.Builder().setDaoType(0).setTableType(0)
                                        .setWhere("_data = ? ")
                                        .setWhareArgs(arrayOf(request.localItem.filePath))
                                        .setConvert(ContentValuesConvert(values)).build()
                                        .exec()
                                    GLog.d(
                                        "ImageCacheRequest",
                                        "cropBitmap, append crop info, cost:" +
                                            (System.currentTimeMillis() - appendStartTime) + "}"
                                    )
                                }
                            }
                            // getRect maps the crop rect onto the decoded bitmap's size; a null
                            // cropRect leaves rect null.
                            rect = cropRect?.getRect(bitmap.width, bitmap.height)
                        }
                        val cropStartTime = System.currentTimeMillis()
                        // The type's default size is capped by the smaller target side when both
                        // targets are positive; for example, a 400x300 target limits targetSize to
                        // at most 300.
                        var targetSize = ThumbnailSizeUtils.getTargetSizeInType(thumbType)
                        if (options.targetWidth > 0 && options.targetHeight > 0) {
                            targetSize = targetSize.coerceAtMost(options.targetWidth.coerceAtMost(options.targetHeight))
                            // The computed fallback rect applies only when both targets are set;
                            // otherwise rect may stay null when passed to resizeAndCrop.
                            if (rect == null) {
                                val width = bitmap.width
                                val height = bitmap.height
                                val targetWidth = options.targetWidth
                                val targetHeight = options.targetHeight
                                // A rotated thumbnail swaps the target dimensions
                                rect = if (request.localItem.getThumbnailRotation() % 180 == 90) {
                                    // Rotations of 90 and 270 both give 90 after % 180, so the
                                    // target height and width are passed in swapped order.
                                    BitmapUtils.calculateCropRect(width, height, targetHeight, targetWidth)
                                } else {
                                    BitmapUtils.calculateCropRect(width, height, targetWidth, targetHeight)
                                }
                            }
                        }
                        val croppedBitmap = BitmapUtils.resizeAndCrop(
                            bitmap, targetSize, false, false, rect, ImageCacheRequest.bitmapCreator
                        )
                        // The source bitmap is recycled only when resizeAndCrop returned a new
                        // bitmap, since the same instance may be the one stored back.
                        if (croppedBitmap != bitmap) {
                            BitmapPools.recycle(bitmap)
                        }
                        if (GProperty.DEBUG) {
                            val ratioDesc = if (rect != null) {
                                if (rect.height() > 0) {
                                    "auto_" + rect.width() / rect.height()
                                } else {
                                    "error rect:$rect"
                                }
                            } else {
                                "center_1.0"
                            }
                            GLog.d(
                                "ImageCacheRequest",
                                "cropBitmap, ratio:" + ratioDesc + ", cost:" +
                                    (System.currentTimeMillis() - cropStartTime)
                            )
                        }
                        // Replacing the bitmap inside the same ImageData makes the crop visible
                        // through the caller's ref.
                        imageData.bitmap = croppedBitmap
                    }
                }
                Unit
            }
            else -> {
                // The else branch reads all three captured values as Strings, adding the region
                // between the two country entries.
                val country = first as String
                val region = second as String
                val extraCountry = third as String
                val countryFestival = FestivalSelector.CountryFestival()
                countryFestival.addCountry(country)
                countryFestival.addRegion(region)
                countryFestival.addCountry(extraCountry)
                countryFestival
            }
        }
    }
}
