/*
 * Holds the watermark state of an image open in the editor, on top of the preview bitmap that
 * ImagePack keeps. All state sits in the nullable info field. Each mutator builds a new
 * WatermarkInfo with copy and assigns it back, so while info is null the mutators leave it null.
 * The factory createByUri fills info and captureBitmap by reading the file's watermark data
 * through the watermark ability. After that, addWatermark, the update methods and eraseWatermark
 * change the state, and the derived getters read it.
 */
package com.oplus.gallery.pictureeditorpage.app.watermark

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.util.Size

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.codec.CompressQuality
import com.oplus.gallery.foundation.codec.compressToBytes
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.watermark.IWatermarkAbility
import com.oplus.gallery.framework.abilities.watermark.file.PrivacyWatermarkParams
import com.oplus.gallery.framework.abilities.watermark.file.PrivacyWatermarkStyle
import com.oplus.gallery.framework.abilities.watermark.file.RealmeWatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.ShootingInfo
import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalParams
import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalStyle
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkContent
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkCustomInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkFilterInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkParams
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPosition
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkTextSize
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.app.watermark.utils.WatermarkInfoEditorUtil
import com.oplus.gallery.pictureeditorpage.frame.data.ImagePack
import com.oplus.gallery.pictureeditorpage.frame.data.MediaItemEntry
import com.oplus.gallery.standard_lib.util.os.ContextGetter

open class WatermarkImagePack(previewBitmap: Bitmap) : ImagePack(previewBitmap) {
    /**
     * Current watermark description. It is null until createByUri reads one from the file, and the
     * methods below replace it whole rather than changing it in place.
     */
    var info: WatermarkInfo? = null
    /**
     * Capture bitmap from the watermark file, set in createByUri after
     * WatermarkInfoEditorUtil.updateCaptureBitmap has processed it with the preview and edit
     * source.
     */
    var captureBitmap: Bitmap? = null

    /**
     * Applies a pattern by replacing params, and for some patterns a style-specific block, in the
     * current info. Fields from the info argument win; otherwise defaults are built. It always
     * returns true, even when this.info is null and nothing changes or the pattern falls into the
     * else branch.
     */
    fun addWatermark(
        pattern: WatermarkPattern = WatermarkPattern.PATTERN_NORMAL,
        info: WatermarkInfo? = null
    ): Boolean {
        when (pattern) {
            WatermarkPattern.PATTERN_NORMAL -> {
                // Turns on the device, location and time flags only for content fields that are
                // non-blank, so a blank location gives false for the second flag. Custom info
                // defaults to an empty text.
                this.info = this.info?.copy(
                    params = info?.params ?: WatermarkParams(
                        pattern,
                        this.info?.content?.deviceName?.isNotBlank() == true,
                        this.info?.content?.location?.isNotBlank() == true,
                        this.info?.content?.time?.isNotBlank() == true,
                        WatermarkTextSize.MEDIUM,
                        WatermarkPosition.BOTTOM,
                        RectF(),
                        0,
                        0.0,
                        0.0
                    ),
                    customInfo = info?.customInfo ?: WatermarkCustomInfo("")
                )
            }

            // The filter label falls back to the street string resource when the chosen realme
            // info has a null or empty filter text, or when there is no realme info at all.
            WatermarkPattern.PATTERN_STREET -> {
                this.info = this.info?.copy(
                    params = info?.params ?: WatermarkParams(
                        pattern,
                        false,
                        false,
                        false,
                        WatermarkTextSize.MEDIUM,
                        WatermarkPosition.BOTTOM,
                        RectF(),
                        0,
                        0.0,
                        0.0
                    ),
                    realmeWatermarkInfo = (info?.realmeWatermarkInfo ?: this.info?.realmeWatermarkInfo)
                        ?.let { realmeInfo ->
                            if (realmeInfo.filter?.info.isNullOrEmpty()) {
                                // Keeps every other realme field and only fills in the missing
                                // filter label.
                                realmeInfo.copy(
                                    filter = WatermarkFilterInfo(
                                        ContextGetter.context.resources.getString(
                                            R.string.picture_editor_text_watermark_street
                                        )
                                    )
                                )
                            } else {
                                realmeInfo
                            }
                        } ?: RealmeWatermarkInfo(
                        WatermarkFilterInfo(
                            ContextGetter.context.resources.getString(
                                R.string.picture_editor_text_watermark_street
                            )
                        )
                    )
                )
            }

            // These three patterns only swap params and leave all other info blocks as they were.
            WatermarkPattern.PATTERN_LONELY_PLANET,
            WatermarkPattern.PATTERN_FRAME,
            WatermarkPattern.PATTERN_COLOR -> {
                this.info = this.info?.copy(
                    params = info?.params ?: WatermarkParams(
                        pattern,
                        false,
                        false,
                        false,
                        WatermarkTextSize.MEDIUM,
                        WatermarkPosition.BOTTOM,
                        RectF(),
                        0,
                        0.0,
                        0.0
                    )
                )
            }
            // Defaults to the register style with its string resource and an empty last argument.
            WatermarkPattern.PATTERN_PRIVACY -> {
                this.info = this.info?.copy(
                    params = info?.params ?: WatermarkParams(
                        WatermarkPattern.PATTERN_PRIVACY,
                        false,
                        false,
                        false,
                        WatermarkTextSize.MEDIUM,
                        WatermarkPosition.BOTTOM,
                        RectF(),
                        0,
                        0.0,
                        0.0
                    ),
                    privacyWatermarkParams = info?.privacyWatermarkParams ?: PrivacyWatermarkParams(
                        PrivacyWatermarkStyle.REGISTER,
                        ContextGetter.context.resources.getString(R.string.picture_editor_privacy_watermark_for_register),
                        ""
                    )
                )
            }

            // Spring festival params use the WatermarkParams defaults apart from the pattern, plus
            // the greeting style and default text.
            WatermarkPattern.PATTERN_SPRING_FESTIVAL -> {
                this.info = this.info?.copy(
                    params = info?.params ?: WatermarkParams(WatermarkPattern.PATTERN_SPRING_FESTIVAL),
                    springFestivalParams = info?.springFestivalParams ?: SpringFestivalParams(
                        SpringFestivalStyle.GREETING,
                        content = ContextGetter.context.resources.getString(R.string.picture_editor_spring_festival_default)
                    )
                )
            }

            else -> {
                // do nothing
            }
        }
        return true
    }

    /**
     * Returns a data-class copy of info, or a fresh default WatermarkInfo when none is loaded, so
     * callers never get null.
     */
    fun copyWatermarkInfo(): WatermarkInfo {
        return info?.copy() ?: WatermarkInfo()
    }

    /**
     * Derived views over info. Each reads the current value at call time and is null when info or
     * the sub-block is null.
     */
    val watermarkParams: WatermarkParams?
        get() = info?.params

    val watermarkCustomInfo: WatermarkCustomInfo?
        get() = info?.customInfo

    val watermarkContent: WatermarkContent?
        get() = info?.content

    val privacyWatermarkParams: PrivacyWatermarkParams?
        get() = info?.privacyWatermarkParams

    /**
     * Drops params and custom info only. Content, device, photo size and the other blocks stay, so
     * a later normal-pattern addWatermark can still derive its flags from the content.
     */
    fun eraseWatermark() {
        info = info?.copy(params = null, customInfo = null)
    }

    /**
     * Both checks answer false while no info is loaded.
     */
    fun hasWatermark(): Boolean {
        return info?.hasWatermark() ?: false
    }

    fun hasHasselbladWatermark(): Boolean {
        return info?.hasHasselbladWatermark() ?: false
    }

    /**
     * Stores the on-screen rectangle in params. It has no effect when params is null, because the
     * copy then keeps params null.
     */
    fun updateRect(displayRectF: RectF) {
        info = info?.copy(params = info?.params?.copy(displayRect = displayRectF))
    }

    /**
     * Takes the extended info exported by the AI master style, sets its image display rect and
     * stores it. Without an AI master style, aiWatermarkFileExtendInfo becomes null.
     */
    fun updateExtendImageDisplayRect(rect: RectF) {
        val extendInfo =
            info?.aiWatermarkMasterParams?.watermarkMasterStyle?.exportExtInfo()
        extendInfo?.imageDisplayRect = rect
        info = info?.copy(aiWatermarkFileExtendInfo = extendInfo)
    }

    fun updatePhotoSize(size: Size) {
        info = info?.copy(photoSize = size)
    }

    /**
     * Keeps the rest of an existing custom info and only swaps its text. Without one, a new
     * WatermarkCustomInfo is made from the content, which may be null.
     */
    fun updateCustomInfo(content: String?) {
        info = if (info?.customInfo != null) {
            info?.copy(customInfo = info?.customInfo?.copy(info = content))
        } else {
            info?.copy(customInfo = WatermarkCustomInfo(content))
        }
    }

    /**
     * Writes an overlay into the first bitmap slot of the exported extended info and marks one
     * bitmap in use. The bitmap is cropped to the rect rounded outward, so (10.2, 5.7, 100.1,
     * 50.0) becomes Rect(10, 5, 101, 50), then compressed at high quality.
     */
    fun updateAiWatermarkFileExtendOverlay(bitmap: Bitmap, rect: RectF) {
        val extendInfo = info?.aiWatermarkMasterParams?.watermarkMasterStyle?.exportExtInfo()
        extendInfo?.bitmapNum = 1
        val bitmapExtInfo = extendInfo?.bitmaps?.get(0)
        bitmapExtInfo?.overlayDisplayRectF = rect
        bitmapExtInfo?.overlayCaptureBitmap =
            BitmapUtils.cropBitmap(bitmap, Rect().also { rect.roundOut(it) })
                ?.compressToBytes(CompressQuality.HIGH_QUALITY)
        // The length is the byte count of the compressed overlay, or 0 when cropping or
        // compression gave null.
        bitmapExtInfo?.overlayCaptureBitmapLength = bitmapExtInfo?.overlayCaptureBitmap?.size ?: 0
        info = info?.copy(aiWatermarkFileExtendInfo = extendInfo)
    }

    val springWatermarkParams: SpringFestivalParams?
        get() = info?.springFestivalParams

    /**
     * These pattern checks read params only, so both return false after eraseWatermark.
     */
    fun hasSpringWatermark(): Boolean {
        return info?.params?.pattern == WatermarkPattern.PATTERN_SPRING_FESTIVAL
    }

    fun hasPrivacyWatermark(): Boolean {
        return info?.params?.pattern == WatermarkPattern.PATTERN_PRIVACY
    }

    /**
     * Replaces only the text; nothing changes when there are no spring festival params.
     */
    fun updateSpringFestivalContent(content: String?) {
        info = info?.copy(springFestivalParams = info?.springFestivalParams?.copy(content = content))
    }

    /**
     * 判断是否是Hassel设备
     *
     * @return true:是Hassel，false:不是Hassel
     */
    fun isHasselDevice(): Boolean {
        return info?.device?.isHasselDevice ?: false
    }

    /**
     * 当前选中的Hassel水印是否可编辑
     *
     * @return true:可编辑，false:不可编辑
     */
    fun hasselWatermarkEditable(): Boolean {
        // Editable only on a device reported as Hassel that also has valid shooting info in the
        // content.
        return isHasselDevice() && ShootingInfo.isValid(watermarkContent?.shootingInfo)
    }

    companion object {
        /**
         * Builds a pack from the preview and fills it from the file at uri. If the application is
         * not a GalleryApplication, the ability is missing, or no file operator can be made, the
         * pack comes back with info and captureBitmap null.
         */
        @JvmStatic
        fun createByUri(
            uri: Uri,
            preview: Bitmap,
            editSource: Int,
            item: MediaItem
        ): WatermarkImagePack {
            return WatermarkImagePack(preview).apply {
                val time = System.currentTimeMillis()
                (ContextGetter.context.applicationContext as? GalleryApplication)
                    ?.getAppAbility(IWatermarkAbility::class.java)
                    ?.use { watermarkAbility ->
                        val watermarkFileOperator =
                            watermarkAbility.newWatermarkFileOperator(uri) ?: return@use
                        // use closes both the ability and the file operator when reading ends, so
                        // every read from the operator happens inside this block.
                        watermarkFileOperator.use { operator ->
                            val info = WatermarkInfoEditorUtil.getWatermarkInfo(
                                operator,
                                MediaItemEntry(item.dateTakenInMs, item.mediaType, item.tagFlags),
                                watermarkAbility,
                                item
                            )
                            // The callback updates cameraAddress and location in this.info through
                            // copy, not in the local info read above.
                            WatermarkInfoEditorUtil.updateLocation(info) { address, formatTime ->
                                this.info = this.info?.copy(
                                    content = this.info?.content?.copy(cameraAddress = address, location = formatTime)
                                )
                            }
                            // Params are adjusted for the edit source, photo size and preview only
                            // when both params and photo size exist. Otherwise updateParams is
                            // null and the stored info has no params.
                            val updateParams = info.params?.let {
                                info.photoSize?.let { photoSize ->
                                    WatermarkInfoEditorUtil.updateParams(
                                        it,
                                        editSource,
                                        photoSize,
                                        preview
                                    )
                                }
                            }
                            this.info = info.copy(params = updateParams)
                            // Passes the info as read, not the copy with updated params, together
                            // with the capture bitmap read in the preview's color space.
                            captureBitmap = WatermarkInfoEditorUtil.updateCaptureBitmap(
                                info, editSource, preview, operator.getCaptureBitmap(preview.colorSpace)
                            )
                            // Logs the time since the start of createByUri and whether params
                            // ended up null.
                            GLog.d("WatermarkImagePack") {
                                "[createByUri] read watermark cost time = ${System.currentTimeMillis() - time}ms, isParamsNull=" +
                                        "${updateParams == null}"
                            }
                            this.info?.printWatermarkInfo()
                        }
                    }
            }
        }

        /**
         * Returns true for a null item. Otherwise it returns false exactly when the bit with value
         * 4 is set in tagFlags: flags 5 gives false and flags 3 gives true.
         */
        @JvmStatic
        fun isSupportFormatForHassel(mediaItem: MediaItem?): Boolean {
            if (mediaItem == null) {
                return true
            }
            return (mediaItem.tagFlags and 4) != 4
        }
    }
}
