/*
 * Adds watermarks through one of two editors, takes them off again, and hands out file operators
 * that read watermark data from media. onLoad obtains the config ability through the ability bus,
 * and onUnload releases it. chooseEditor opens its own short-lived config handle on each call.
 * removeAllWatermark opens a file operator on the uri and reads the watermark params. It then
 * either crops a frame strip off the bitmap or paints a saved capture back over the watermark
 * area. hasWatermark and isHasselDevicePhoto test bits in a flags integer, and hasWatermark falls
 * back to EXIF tag flags read through the content resolver.
 */
package com.oplus.gallery.framework.abilities.watermark

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.media.ExifInterface
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore

import com.oplus.appability.AbsAppAbility
import com.oplus.appability.IAbilityBus
import com.oplus.appability.IAbilityConfig
import com.oplus.gallery.foundation.exif.utils.ExifTagParser
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkEditResult
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.framework.abilities.watermark.file.isFrameTypeWatermark
import com.oplus.gallery.framework.abilities.watermark.file.isPatternSupportIPU
import com.oplus.gallery.framework.datatmp.R
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.ocs.camera.ipuapi.IPUClient
import kotlin.math.ceil
import kotlin.math.floor

class WatermarkAbilityImpl(private val context: Context) : AbsAppAbility(), IWatermarkAbility {

    companion object {
        private const val TAG = "WatermarkAbilityImpl"
        /**
         * Nanoseconds per second, kept as a Long so the product cannot overflow Int.
         */
        private const val NS_TO_S = 1000 * 1000 * 1000L
        /**
         * Read once from resources through ContextGetter when the companion initializes, not from
         * the constructor context; passed to ExifTagParser in hasWatermark.
         */
        private val TAG_FLAGS_PREFIXES = ContextGetter.context.resources.getStringArray(R.array.base_tagflags_prefixes)
    }

    private var configAbility: IConfigAbility? = null
    /**
     * The handle is this ability itself, so domainInstance exposes an object whose close() does
     * nothing.
     */
    private val domainHandle: AutoCloseable = this

    override val domainInstance: AutoCloseable get() {
        return domainHandle
    }

    override fun onLoad(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onLoad(abilityBus, abilityConfig)
        configAbility = abilityBus.requireAbility(IConfigAbility::class.java)
    }

    override fun onUnload(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onUnload(abilityBus, abilityConfig)
        // Closed before the reference is dropped, so the handle taken in onLoad is released
        // exactly once per load.
        configAbility?.close()
        configAbility = null
    }

    /**
     * The gallery editor is returned when params are null or when any one of these holds: IPU is
     * unsupported, the config flag is off, the pattern cannot use IPU, the image is gray, or a
     * normal pattern is used on a non-Hasselblad device whose first API level is below U.
     * isGalleryWatermark is false when device is null. Only when all checks pass is the IPU editor
     * used.
     */
    private fun chooseEditor(info: WatermarkInfo): IGraphicWatermarkEditor {
        // If IPU functionality is not supported, return the Gallery editor.
        // If IPU is supported, return the IPU editor.
        val isIPUSupported = IPUClient.isFeatureSupport(context, IPUClient.IPUFeature.WATERMARK)
        var isFeatureSupportIPUWatermark = false
        var firstApiLevel = 0
        // This handle is separate from configAbility and is closed by use after reading; missing
        // config values default to false and 0.
        abilityBus.requireAbility(IConfigAbility::class.java)?.use {
            isFeatureSupportIPUWatermark = it.getBooleanConfig("feature_is_support_ipu_watermark") ?: false
            firstApiLevel = it.getIntConfig("first_api_level") ?: 0
        }
        GLog.d(TAG, "getGraphicWatermarkEditor: isIPUSupported = $isIPUSupported")
        // Normal-pattern watermarks on non-Hasselblad devices whose first API level is below U use the gallery editor.
        val isGalleryWatermark = info.params?.pattern == WatermarkPattern.PATTERN_NORMAL && info.device?.let { device ->
            !device.isHasselDevice && !ApiLevelUtil.isFirstApiLevelAtLeastU(firstApiLevel)
        } ?: false

        return info.params?.let { pm ->
            if (!isIPUSupported || !isFeatureSupportIPUWatermark || !pm.pattern.isPatternSupportIPU() || isGalleryWatermark || pm.isGrayImage) {
                GalleryWatermarkEditor(context, abilityBus)
            } else {
                IPUWatermarkEditor(context, abilityBus)
            }
        } ?: GalleryWatermarkEditor(context, abilityBus)
    }

    /**
     * Synchronized, so concurrent add calls on this instance run one at a time. The editor
     * receives the bitmap returned by reviseSquare with argument 4, asserted non-null.
     */
    @Synchronized
    override fun addWatermark(srcBitmap: Bitmap, watermarkInfo: WatermarkInfo): WatermarkEditResult {
        GLog.d(TAG, "addWatermark: srcBitmap width = ${srcBitmap.width} , height = ${srcBitmap.height}")
        val bitmap = BitmapUtils.reviseSquare(srcBitmap, 4)
        return chooseEditor(watermarkInfo).addWatermark(bitmap!!, watermarkInfo)
    }

    override fun removeWatermark(srcBitmap: Bitmap, watermarkInfo: WatermarkInfo, bmpWithoutWatermark: Bitmap?): WatermarkEditResult {
        GLog.d(TAG, "removeWatermark: srcBitmap width = ${srcBitmap.width} , height = ${srcBitmap.height}")
        // Removal with WatermarkInfo ignores IPU support and always goes through the gallery
        // editor.
        return GalleryWatermarkEditor(context, abilityBus).removeWatermark(srcBitmap, watermarkInfo, bmpWithoutWatermark)
    }

    /**
     * Crops a frame watermark strip off the bitmap; the strip's size is the displayRect height
     * scaled by bitmap side over displayRect width, and a null displayRect returns srcBitmap
     * unchanged. The rotation decides which edge is cut: left for 90, top for 180, right for 270,
     * bottom otherwise.
     */
    override fun removeWatermark(rotation: Int, displayRect: RectF?, srcBitmap: Bitmap): Bitmap {
        displayRect ?: return srcBitmap
        val bitmapWidth = srcBitmap.width
        val bitmapHeight = srcBitmap.height
        val watermarkWidth = displayRect.width()
        val watermarkHeight = displayRect.height()
        GLog.d(TAG, "[removeWatermark] watermarkWidth: $watermarkWidth, watermarkHeight: $watermarkHeight"
                + ", bitmapWidth: $bitmapWidth, bitmapHeight: $bitmapHeight, rotation: $rotation")
        return when (rotation) {
            90 -> {
                // For 90 and 270 the displayRect width lines up with the bitmap height, so the
                // strip is a width taken along x.
                val w = bitmapHeight * watermarkHeight / watermarkWidth.toFloat()
                Bitmap.createBitmap(srcBitmap, w.toInt(), 0, (bitmapWidth - w).toInt(), bitmapHeight, null, false)
            }

            180 -> {
                val h = bitmapWidth * watermarkHeight / watermarkWidth.toFloat()
                Bitmap.createBitmap(srcBitmap, 0, h.toInt(), bitmapWidth, (bitmapHeight - h).toInt(), null, false)
            }

            270 -> {
                val w = bitmapHeight * watermarkHeight / watermarkWidth.toFloat()
                Bitmap.createBitmap(srcBitmap, 0, 0, (bitmapWidth - w).toInt(), bitmapHeight, null, false)
            }

            else -> { // 0, other angle
                // Covers 0 and any rotation other than 90, 180 or 270. Example: bitmap 1000x1200,
                // displayRect 2000x400 gives box = 1000*400/2000 = 200, so the result is 1000x1000
                // from the top.
                val box = bitmapWidth * watermarkHeight / watermarkWidth.toFloat()
                Bitmap.createBitmap(srcBitmap, 0, 0, bitmapWidth, (bitmapHeight - box).toInt(), null, false)
            }
        }
    }

    /**
     * Paints captureBitmap into displayRect on a rotated copy of srcBitmap. If displayRect is
     * larger than srcBitmap in either dimension, srcBitmap itself is returned and nothing is
     * drawn.
     */
    override fun removeWatermarkWithCaptureBitmap(rotation: Int, displayRect: Rect, srcBitmap: Bitmap, captureBitmap: Bitmap): Bitmap {
        GLog.d(TAG, "removeWatermarkWithCaptureBitmap: displayRect = $displayRect , rotation = $rotation")
        if (displayRect.width() > srcBitmap.width || displayRect.height() > srcBitmap.height) {
            GLog.w(TAG, "removeWatermarkWithCaptureBitmap: displayRect size  exceed src bitmap size")
            return srcBitmap
        }
        // Create a new mutable copy of the source bitmap to draw the capture bitmap onto
        val newBitmap = srcBitmap.copy(srcBitmap.config, true)
        srcBitmap.colorSpace?.let { colorSpace ->
            BitmapUtils.trySetBitmapColorSpace(newBitmap, colorSpace, "CaptureColorSpace")
        }

        val canvas = Canvas(newBitmap)
        canvas.save()

        val angleFloat = rotation.toFloat()
        // Rotation is about the centre. For 90 and 270 the translate below shifts by half the
        // width-height difference, for example (4000-3000)/2 = 500 in x and -500 in y for a
        // 4000x3000 bitmap.
        canvas.rotate(angleFloat, newBitmap.width / 2f, newBitmap.height / 2f)

        // Check if the rotation is vertical (0 or 180 degrees)
        val isVerticalRotation = angleFloat % 180 == 0f
        if (!isVerticalRotation) {
            // Translate to adjust for the new bounds of the rotated bitmap
            canvas.translate(
                    (newBitmap.width - newBitmap.height) / 2f,
                    -(newBitmap.width - newBitmap.height).toFloat() / 2f
            )
        }

        // Draw the capture bitmap onto the new bitmap within the specified displayRect
        canvas.drawBitmap(captureBitmap, null, displayRect, null)

        // Restore the canvas to its original state before drawing
        canvas.restore()
        // The result is a new mutable bitmap; srcBitmap is not drawn on.
        return newBitmap
    }

    /**
     * Undoes the rotation with -rotation, then crops displayRect, producing the region that
     * removeWatermarkWithCaptureBitmap later paints back. An oversized rect returns srcBitmap
     * itself, not a crop.
     */
    override fun captureBitmap(rotation: Int, displayRect: Rect, srcBitmap: Bitmap): Bitmap? {
        GLog.d(TAG, "captureBitmap: displayRect = $displayRect")
        if (displayRect.width() > srcBitmap.width || displayRect.height() > srcBitmap.height) {
            GLog.w(TAG, "captureBitmap: displayRect size  exceed src bitmap size.")
            return srcBitmap
        }
        val bitmap = BitmapUtils.rotateBitmap(srcBitmap, -rotation, true)
        return BitmapUtils.cropBitmap(bitmap, displayRect)
    }

    /**
     * A new instance on every call; nothing is cached.
     */
    override fun newPrivacyWatermarkAbility(): IPrivacyWatermarkAbility = PrivacyWatermarkAbility()

    /**
     * The operator is already opened on the uri when returned; the caller must close it, as
     * removeAllWatermark does with use.
     */
    override fun newWatermarkFileOperator(uri: Uri, openFileMode: OpenFileMode): IWatermarkFileOperator {
        val operator = WatermarkFileOperator()
        operator.open(context, uri, openFileMode)
        return operator
    }

    override fun newWatermarkFileOperator(parcelFileDescriptor: ParcelFileDescriptor,
            openFileMode: OpenFileMode): IWatermarkFileOperator {
        val operator = WatermarkFileOperator()
        operator.open(context, parcelFileDescriptor, openFileMode)
        return operator
    }

    /**
     * Returned without open being called; the caller must open it before use.
     */
    override fun newWatermarkFileOperator(): IWatermarkFileOperator {
        val operator = WatermarkFileOperator()
        GLog.d(TAG, "<newWatermarkFileOperator> none params method..")
        return operator
    }

    /**
     * Returns srcBitmap itself when sizes are not positive, when no watermark params are found,
     * when the capture bitmap is missing, or when the pattern is neither frame type nor normal.
     */
    override fun removeAllWatermark(srcBitmap: Bitmap, uri: Uri, originWidth: Int, originHeight: Int, rotation: Int): Bitmap {
        val destinationBitmap = srcBitmap
        if (originWidth <= 0 || originHeight <= 0 || srcBitmap.width <= 0 || srcBitmap.height <= 0) {
            GLog.e(TAG, 3) {
                "[removeAllWatermark] input invalid. srcBitmap[${srcBitmap.width}x${srcBitmap.height}], origin[${originWidth}x${originHeight}]"
            }
            return destinationBitmap
        }

        val time = System.currentTimeMillis()
        // use closes the operator when the block ends, including the early return@use exits.
        return newWatermarkFileOperator(uri).use {
            // Try to read the watermark.
            val params = it.watermarkInfo.params
            if (params == null) {
                GLog.d(TAG, 3) {
                    "[removeAllWatermark] No watermark. skip."
                }
                return@use destinationBitmap
            }

            // Remove watermark
            val bitmapWithoutWatermark = if (params.pattern.isFrameTypeWatermark()) {
                removeWatermark(rotation, params.displayRect, srcBitmap)
            } else if (params.pattern == WatermarkPattern.PATTERN_NORMAL) {
                // Scale is the original long side over the decoded long side; origin 4000x3000 and
                // src 1000x750 give 4.0. The capture is fetched at that scale.
                val scale = originWidth.coerceAtLeast(originHeight) /
                        srcBitmap.width.coerceAtLeast(srcBitmap.height).toFloat()
                val captureBitmap = it.getCaptureBitmap(srcBitmap.colorSpace, scale)
                if (captureBitmap == null) {
                    return@use destinationBitmap
                }

                // Calculate the correct watermark rect because of scale may be not 1
                val displayRect = Rect()
                // Dividing by scale maps the rect into srcBitmap pixels. Flooring left and top and
                // ceiling right and bottom covers partial pixels; for example, left 1001/4 =
                // 250.25 gives 250 and right 3999/4 = 999.75 gives 1000.
                displayRect.set(
                        floor(params.displayRect.left / scale).toInt(),
                        floor(params.displayRect.top / scale).toInt(),
                        ceil(params.displayRect.right / scale).toInt(),
                        ceil(params.displayRect.bottom / scale).toInt()
                )

                removeWatermarkWithCaptureBitmap(rotation, displayRect, srcBitmap, captureBitmap)
            } else {
                // Other patterns are left as they are.
                destinationBitmap
            }

            //Log it.
            GLog.d(TAG, 3) {
                "[removeAllWatermark] Removed. uri=$uri, pattern=${params.pattern.name}, consume=${System.currentTimeMillis() - time}"
            }
            bitmapWithoutWatermark
        }
    }

    /**
     * Returns false at once when checkFlag is false. A flags value of -1, or one without bit
     * 0x20000, leads to reading the file's EXIF tag flags. A missing descriptor or any thrown
     * error yields false.
     */
    override fun hasWatermark(mediaId: Long, flags: Int, checkFlag: Boolean): Boolean {
        if (!checkFlag) {
            return false
        }
        // For example, flags 0x20001 returns true without touching the file, while flags 0 still
        // opens the file.
        if (flags != -1 && (flags and 0x20000) == 0x20000) {
            return true
        }
        val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId)
        return try {
            context.contentResolver.openFileDescriptor(uri, "r")?.use { pfd ->
                val exifInterface = ExifInterface(pfd.fileDescriptor)
                val tagFlags = ExifTagParser.getImageTagFlag(exifInterface, pfd.fileDescriptor, null, TAG_FLAGS_PREFIXES)
                tagFlags != -1 && (tagFlags and 0x20000) == 0x20000
            } ?: false
        } catch (t: Throwable) {
            GLog.e(TAG, "isPortraitBlurPhoto, not found. e=$t")
            false
        }
    }

    /**
     * -1 is excluded because it has every bit set and would always match 0x100000.
     */
    override fun isHasselDevicePhoto(flags: Int): Boolean {
        return flags != -1 && (flags and 0x100000) == 0x100000
    }

    /**
     * Empty, so closing domainInstance releases nothing.
     */
    override fun close() {
    }
}
