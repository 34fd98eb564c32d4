/*
 * Stores and reads watermark data kept as named extension blocks inside an image file. It goes
 * through a FileExtendedContainer opened from a Uri or a ParcelFileDescriptor. Writers turn each
 * watermark part into a little-endian javolution struct buffer and add it under a "watermark.*"
 * key, or remove the key when the part is absent, then commit through the container's editor. The
 * watermarkInfo getter reverses this and also builds shooting content from the file's EXIF, read
 * through a descriptor it may open lazily. Call open first, then the save or get methods, then
 * close, which releases both the container and the descriptor.
 */
package com.oplus.gallery.framework.abilities.watermark

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ColorSpace
import android.graphics.RectF
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.system.Os
import android.system.OsConstants
import android.util.Size

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.codec.CompressQuality
import com.oplus.gallery.foundation.codec.compressToBytes
import com.oplus.gallery.foundation.exif.oplus.ProgressiveModeExifInterface
import com.oplus.gallery.foundation.exif.raw.ExifUtils
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.getString
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.foundation.util.text.TextUtil
import com.oplus.gallery.framework.abilities.watermark.file.RealmeWatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.ShootingInfo
import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalBgColor
import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalParams
import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalStyle
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkColorInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkContent
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkCustomInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkDevice
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkDirectorFilterInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkFilterInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.isShotOnRealmeDevice
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkParams
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPosition
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkTextSize
import com.oplus.gallery.framework.abilities.watermark.masterextend.AiWatermarkFileExtendInfo
import com.oplus.gallery.framework.abilities.watermark.masterextend.toByteBuffer
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Locale

import javolution.io.Struct

import kotlin.math.ceil

/**
 * File Operator to operate watermark fileObject
 */
@Suppress("SameParameterValue")
class WatermarkFileOperator : IWatermarkFileOperator {

    /**
     * POSITION_X through POSITION_HEIGHT index the four floats of
     * WatermarkParamsStruct.displayRect, in the order x, y, width, height.
     */
    companion object {
        private const val TAG = "WatermarkFileOperator"

        // Watermark position index
        const val POSITION_X = 0
        const val POSITION_Y = 1
        const val POSITION_WIDTH = 2
        const val POSITION_HEIGHT = 3

        // Device struct buffer capacity
        const val WATERMARK_DEVICE_BUFFER_CAPACITY = 47

        // Params struct buffer capacity
        const val WATERMARK_PARAMS_BUFFER_CAPACITY = 63

        // Custom struct buffer capacity
        const val WATERMARK_CUSTOM_INFO_BUFFER_CAPACITY = 191

        // Filter struct buffer capacity
        const val WATERMARK_FILTER_INFO_BUFFER_CAPACITY = 75

        // Director struct buffer capacity
        const val WATERMARK_DIRECTOR_INFO_BUFFER_CAPACITY = 139

        // Color struct buffer capacity
        const val WATERMARK_COLOR_INFO_BUFFER_CAPACITY = 79

        // SpringFestival struct buffer capacity
        const val SPRING_FESTIVAL_PARAMS_BUFFER_CAPACITY = 199
    }

    /**
     * Set by either open overload and cleared by close. Every read and write goes through it, so
     * when it is null the save methods return false and the getters return null or empty parts.
     */
    private var extensionContainer: FileExtendedContainer? = null

    /**
     * Comes either from the descriptor overload of open or from the watermarkInfo getter, which
     * opens it from uri and keeps it. Either way close releases it, and later getter calls reuse
     * it.
     */
    private var parcelFileDescriptor: ParcelFileDescriptor? = null

    /**
     * Used for the content resolver, for formatting the EXIF time and for the device check that
     * gates the extra filter, color and director info.
     */
    private var context: Context? = null

    /**
     * Set only by the Uri overload of open. The getter needs it to find the media size, to open a
     * descriptor lazily, and to look up the mime type for raw EXIF parsing.
     */
    private var uri: Uri? = null

    /**
     * Only the container is created here. No file descriptor is opened until watermarkInfo needs
     * EXIF.
     */
    override fun open(ctx: Context, uri: Uri, openFileMode: OpenFileMode) {
        this.uri = uri
        this.context = ctx
        val fileExtendedContainer = FileExtendedContainer()
        fileExtendedContainer.setDataSource(ctx, uri, openFileMode)
        GLog.d(TAG) { "open, extender.tag = ${fileExtendedContainer.tag}" }
        extensionContainer = fileExtendedContainer
    }

    /**
     * This overload leaves uri as it was, so on a fresh operator it stays null. The getter then
     * takes the photo size from decoded bounds, gets no mime type and skips raw EXIF parsing.
     */
    override fun open(
        ctx: Context,
        parcelFileDescriptor: ParcelFileDescriptor,
        openFileMode: OpenFileMode
    ) {
        this.context = ctx
        this.parcelFileDescriptor = parcelFileDescriptor
        val fileExtendedContainer = FileExtendedContainer()
        fileExtendedContainer.setDataSource(parcelFileDescriptor, openFileMode)
        GLog.d(TAG) { "open, extender.tag = ${fileExtendedContainer.tag}" }
        extensionContainer = fileExtendedContainer
    }

    /**
     * Save capture bitmap and watermark info
     * @param captureBitmap captureBitmap
     * @param watermarkInfo watermarkInfo
     * @return boolean change result
     */
    override fun saveCaptureBitmapAndInfo(
        captureBitmap: Bitmap?,
        watermarkInfo: WatermarkInfo?
    ): Boolean {
        val startTime = System.currentTimeMillis()
        // With no container or editor, nothing is written and false is returned.
        val fileExtendedContainer = extensionContainer ?: return false
        val editor = fileExtendedContainer.editor() ?: return false
        // The capture and the info go into the same editor, so a single commit stores them
        // together. The result is whatever that commit returns.
        saveCaptureWithEditor(captureBitmap, editor)
        saveWatermarkInfoWithEditor(watermarkInfo, editor)
        // Only this combined save sets the "wtmk" tag. saveAiMasterWatermarkExtInfo commits
        // without touching the tag.
        editor.setTag("wtmk")
        val commit = editor.commit()
        GLog.d(TAG) {
            "[saveCaptureBitmapAndInfo] cost time = ${System.currentTimeMillis() - startTime}ms"
        }
        return commit
    }

    /**
     * Save watermark info
     * @param watermarkInfo watermarkInfo
     * @param editor file extend editor
     */
    override fun saveWatermarkInfoWithEditor(watermarkInfo: WatermarkInfo?, editor: FileExtendedContainer.Editor) {
        // Save the watermark device info.
        watermarkInfo?.device?.let { watermarkDevice ->
            editor.addExtensionData(
                "watermark.device",
                watermarkDevice.asStruct().byteBuffer.array()
            )
        } ?: run {
            // Each of the eight keys in this method follows the same rule: it is written when its
            // part of watermarkInfo is present and removed otherwise. A null watermarkInfo
            // therefore clears every key, and a committed file never keeps a stale part from an
            // earlier save.
            editor.removeExtensionData("watermark.device")
        }

        // Save the watermark params info.
        watermarkInfo?.params?.let { params ->
            editor.addExtensionData(
                "watermark.params",
                params.asStruct(watermarkInfo.photoSize).byteBuffer.array()
            )
        } ?: run {
            // The params struct is built with photoSize. On reading, asWatermarkParams flips the
            // stored y with the photo height, so the size used here and the size the getter finds
            // should describe the same image.
            editor.removeExtensionData("watermark.params")
        }

        // Save the watermark custom info
        watermarkInfo?.customInfo?.let {
            editor.addExtensionData(
                "watermark.custominfo",
                it.asStruct().byteBuffer.array()
            )
        } ?: run {
            editor.removeExtensionData("watermark.custominfo")
        }

        // Save the realme filter info.
        watermarkInfo?.realmeWatermarkInfo?.filter?.let {
            // If the filter info is empty, don't save it and remove the old filter info.
            if (it.info.isNullOrEmpty()) {
                // The filter is the only part whose non-null value can still lead to removal,
                // namely when its info string is null or empty.
                editor.removeExtensionData("watermark.filter")
            } else {
                editor.addExtensionData(
                    "watermark.filter",
                    it.asStruct().byteBuffer.array()
                )
            }
        } ?: run {
            editor.removeExtensionData("watermark.filter")
        }

        // Save the realme director info.
        watermarkInfo?.realmeWatermarkInfo?.directorFilterInfo?.let { directorInfo ->
            editor.addExtensionData("watermark.director", directorInfo.asStruct().byteBuffer.array())
        } ?: run { editor.removeExtensionData("watermark.director") }

        // Save the realme color info.
        watermarkInfo?.realmeWatermarkInfo?.colorInfo?.let { colorInfo ->
            editor.addExtensionData("watermark.color", colorInfo.asStruct().byteBuffer.array())
        } ?: run { editor.removeExtensionData("watermark.color") }

        // Save the SpringFestival Custom info.
        watermarkInfo?.springFestivalParams?.let { festivalParams ->
            editor.addExtensionData(
                "watermark.spring.festival.params",
                festivalParams.asStruct().byteBuffer.array()
            )
        } ?: run { editor.removeExtensionData("watermark.spring.festival.params") }

        // Save the aiMasterWatermark ext info.
        watermarkInfo?.aiWatermarkFileExtendInfo?.let { aiMasterWatermarkExtInfo ->
            editor.addExtensionData(
                "watermark.master.params",
                aiMasterWatermarkExtInfo.toByteBuffer().array()
            )
        } ?: run { editor.removeExtensionData("watermark.master.params") }
    }

    /**
     * Save capture bitmap
     * @param captureBitmap captureBitmap
     * @param editor file extend editor
     */
    override fun saveCaptureWithEditor(captureBitmap: Bitmap?, editor: FileExtendedContainer.Editor) {
        if (captureBitmap != null) {
            // The compressed bytes are stored as they are. getCaptureBitmap later decodes them
            // with BitmapFactory, optionally subsampled.
            val bytes = captureBitmap.compressToBytes(CompressQuality.HIGH_QUALITY)
            editor.addExtensionData("watermark.capture", bytes)
        } else {
            editor.removeExtensionData("watermark.capture")
        }
    }

    /**
     * Get watermark info from file
     * @return WatermarkInfo watermark info
     */
    override val watermarkInfo: WatermarkInfo get() {
        // Nothing is cached. Every access rereads all extension keys and the EXIF, and it may open
        // a descriptor as a side effect.
        val fileExtender = extensionContainer
        val photoSize = uri?.let { fileUri ->
            val mediaItem = DataManager.findPathByUri(fileUri, null)?.let {
                DataManager.getMediaObject(it) as? MediaItem
            }
            // The media item's size is used only when both dimensions are positive. A zero or
            // negative size, or an unknown item, falls back to decoding the container's original
            // data.
            if (mediaItem != null && mediaItem.width > 0 && mediaItem.height > 0) {
                Size(mediaItem.width, mediaItem.height)
            } else {
                null
            }
        } ?: kotlin.run {
            if (fileExtender == null) {
                GLog.w(TAG, "getPhotoSize, fileExtendedContainer is null, return null ")
                return@run null
            }
            val fileExtendedData = fileExtender.originalData
            if (fileExtendedData != null) {
                BitmapFactory.Options().apply {
                    // With inJustDecodeBounds only the header is parsed, so outWidth and outHeight
                    // are filled in without allocating pixels.
                    inJustDecodeBounds = true
                }.also { optionIn ->
                    BitmapFactory.decodeByteArray(
                        fileExtendedData, 0, fileExtendedData.size, optionIn
                    )
                }.run {
                    Size(outWidth, outHeight)
                }
            } else {
                null
            }
        }

        // Open the file descriptor by uri when none was given on open.
        if (parcelFileDescriptor == null) {
            // The opened descriptor is stored in the field, so later calls reuse it and close
            // releases it. A failure is logged and leaves the field null, and contentInfo then
            // stays null.
            uri?.let { fileUri ->
                parcelFileDescriptor = runCatching {
                    context?.contentResolver?.openFileDescriptor(fileUri, "r")
                }.onFailure {
                    GLog.w(TAG, "getFileDescriptorSafely, open fd by uri: $fileUri, fail: $it")
                }.getOrNull()
            }
        }

        val fileDescriptor = parcelFileDescriptor
        var contentInfo: WatermarkContent? = null
        if (fileDescriptor?.fileDescriptor == null) {
            GLog.e(TAG, "[getContent] fileDescriptor is null")
        } else {
            val fd = fileDescriptor.fileDescriptor
            // The same descriptor is reused across calls, and earlier reads may have moved its
            // offset. Rewinding to 0 makes readExif always start at the file's beginning.
            Os.lseek(fd, 0, OsConstants.SEEK_SET)
            val exif = ExifUtils.readExif(fd)
            // When no EXIF is found, contentInfo stays null, and that also means no filter, color
            // or director info is read below.
            if (exif != null) {
                var exifInterface = exif
                var latitude = 0.0
                var longitude = 0.0
                var time = ""

                val mimeType = uri?.let {
                    context?.contentResolver?.getType(it)
                }

                // For a raw mime type the EXIF is parsed again with ExifUtils.parseRawExif using
                // the uri. Without a uri the mime type is null and the first result is kept.
                if (MimeTypeUtils.isRaw(mimeType)) {
                    exifInterface = ExifUtils.parseRawExif(exifInterface, uri)
                }

                // If either conversion throws, the error is logged and whichever coordinate was
                // not yet set stays 0.0.
                try {
                    latitude = ProgressiveModeExifInterface.convertRationalLatLonToDouble(
                        exifInterface.latitude, exifInterface.latitudeRef
                    )
                    longitude = ProgressiveModeExifInterface.convertRationalLatLonToDouble(
                        exifInterface.longitude, exifInterface.longitudeRef
                    )
                } catch (e: Throwable) {
                    GLog.e(TAG, "[getContent] convertRationalLatLonToFloat fail", e)
                }

                val make = exifInterface.make
                val model = exifInterface.model
                // The EXIF original time is parsed with the EXIF pattern "yyyy:MM:dd HH:mm:ss" in
                // English locale. A parse or format failure is logged and leaves time as "", as
                // does a missing or empty value.
                exifInterface.originDateTime.takeIf { it?.isNotEmpty() == true }?.run {
                    time = try {
                        TimeUtils.getWatermarkTime(
                            context,
                            SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ENGLISH).parse(this).time
                        )
                    } catch (e: Throwable) {
                        GLog.w(TAG, "parseTime: fail reason = ", e)
                        null
                    } ?: ""
                }

                val shootingInfo = ShootingInfo(
                    exifInterface.focalLength,
                    exifInterface.focalLengthIn35MM,
                    exifInterface.fNumber,
                    exifInterface.exposureTime,
                    exifInterface.isoSpeedRatings
                )
                // The position is packed as a two-element array ordered latitude, longitude.
                contentInfo = WatermarkContent(
                    make,
                    model,
                    "",
                    time,
                    shootingInfo,
                    doubleArrayOf(latitude, longitude)
                )
            }
        }

        // This extra block is read only when there is EXIF content, a context, and the device
        // check on that content passes. Otherwise realmeInfo is null even if the keys exist in the
        // file.
        val realmeInfo = contentInfo?.let { content ->
            context?.run {
                if (isShotOnRealmeDevice(content, this)) {
                    val filterInfo = if (fileExtender == null) {
                        GLog.w(TAG, "getWatermarkFilter, fileExtendedContainer is null, return null ")
                        null
                    } else {
                        fileExtender.getExtensionData("watermark.filter")?.run {
                            // Every struct read follows the same pattern: wrap the stored bytes,
                            // set little-endian order, map the struct at offset 0, then convert it
                            // to the model type.
                            val byteBuffer = ByteBuffer.wrap(this)
                            val watermarkFilterInfoStruct = WatermarkFilterInfoStruct()
                            watermarkFilterInfoStruct.setByteBuffer(
                                byteBuffer.order(ByteOrder.LITTLE_ENDIAN), 0
                            )
                            watermarkFilterInfoStruct.asWatermarkFilterInfo()
                        }
                    }
                    val colorInfo = if (fileExtender == null) {
                        GLog.w(TAG, "getWatermarkColorInfo, fileExtendedContainer is null, return null")
                        null
                    } else {
                        // A missing key yields null for that part, and the other parts are still
                        // read.
                        fileExtender.getExtensionData("watermark.color")?.run {
                            val byteBuffer = ByteBuffer.wrap(this)
                            val watermarkColorInfoStruct = WatermarkColorInfoStruct()
                            watermarkColorInfoStruct.setByteBuffer(
                                byteBuffer.order(ByteOrder.LITTLE_ENDIAN), 0
                            )
                            watermarkColorInfoStruct.asWatermarkColorInfo()
                        }
                    }
                    val directorInfo = if (fileExtender == null) {
                        GLog.w(TAG, "getWatermarkDirectorInfo, fileExtendedContainer is null, return null")
                        null
                    } else {
                        fileExtender.getExtensionData("watermark.director")?.run {
                            val byteBuffer = ByteBuffer.wrap(this)
                            val directorInfoStruct = WatermarkDirectorInfoStruct()
                            directorInfoStruct.setByteBuffer(
                                byteBuffer.order(ByteOrder.LITTLE_ENDIAN), 0
                            )
                            directorInfoStruct.asWatermarkDirectorInfo()
                        }
                    }
                    RealmeWatermarkInfo(filterInfo, colorInfo, directorInfo)
                } else {
                    null
                }
            }
        }

        val device = if (fileExtender == null) {
            GLog.w(TAG, "getDevice, fileExtendedContainer is null, return null ")
            null
        } else {
            fileExtender.getExtensionData("watermark.device")?.run {
                val byteBuffer = ByteBuffer.wrap(this)
                val watermarkDeviceStruct = WatermarkDeviceStruct()
                watermarkDeviceStruct.setByteBuffer(byteBuffer.order(ByteOrder.LITTLE_ENDIAN), 0)
                // When the stored device name contains punctuation, the flag is set to false and
                // the name to "" inside the struct. The struct is then converted again, so the
                // returned device shows the reset values. A name read as null gives a null device.
                watermarkDeviceStruct.asWatermarkDevice()?.let { watermarkDevice ->
                    if (TextUtil.containsPunctuation(watermarkDevice.deviceName)) {
                        GLog.w(TAG) { "getDevice, device name contains punctuation, reset it. device = $watermarkDevice" }
                        watermarkDeviceStruct.isHassel.set(false)
                        watermarkDeviceStruct.deviceName.set("")
                    }
                    watermarkDeviceStruct.asWatermarkDevice()
                }
            }
        }
        val params = if (fileExtender == null) {
            GLog.w(TAG, "getParams, fileExtendedContainer is null, return null ")
            null
        } else {
            fileExtender.getExtensionData("watermark.params")?.run {
                val byteBuffer = ByteBuffer.wrap(this)
                val watermarkParamsStruct = WatermarkParamsStruct()
                watermarkParamsStruct.setByteBuffer(byteBuffer.order(ByteOrder.LITTLE_ENDIAN), 0)
                // photoSize may be null here, and in that case the display rect is not flipped by
                // a real height (see asWatermarkParams).
                watermarkParamsStruct.asWatermarkParams(photoSize)
            }
        }

        val customInfo = if (fileExtender == null) {
            GLog.w(TAG, "getDevice, fileExtendedContainer is null, return null ")
            null
        } else {
            fileExtender.getExtensionData("watermark.custominfo")?.run {
                val byteBuffer = ByteBuffer.wrap(this)
                val watermarkCustomInfoStruct = WatermarkCustomInfoStruct()
                watermarkCustomInfoStruct.setByteBuffer(
                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN),
                    0
                )
                watermarkCustomInfoStruct.asWatermarkCustomInfo()
            }
        }

        val springFestivalParams = if (fileExtender == null) {
            GLog.w(TAG, "getSpringFestivalParams, fileExtendedContainer is null, return null")
            null
        } else {
            fileExtender.getExtensionData("watermark.spring.festival.params")?.run {
                val byteBuffer = ByteBuffer.wrap(this)
                val springFestivalParamsStruct = SpringFestivalParamsStruct()
                springFestivalParamsStruct.setByteBuffer(
                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN),
                    0
                )
                springFestivalParamsStruct.asSpringFestivalParams()
            }
        }
        // This reads the same key that saveAiMasterWatermarkExtInfo writes, and the key that
        // saveWatermarkInfoWithEditor writes when aiWatermarkFileExtendInfo is set.
        val aiMasterWatermarkExtInfo = getAiMasterWatermarkExtInfo()

        // Any part may be null on its own. The getter never throws because a part is missing.
        return WatermarkInfo(
            device = device,
            params = params,
            customInfo = customInfo,
            photoSize = photoSize,
            content = contentInfo,
            realmeWatermarkInfo = realmeInfo,
            springFestivalParams = springFestivalParams,
            aiWatermarkFileExtendInfo = aiMasterWatermarkExtInfo
        )
    }

    /**
     * Get photo effect image from file
     * @return image bitmap
     */
    override fun getEffectImage(): Bitmap? {
        // Decodes the container's original data at full size. It returns null when there is no
        // container or no original data.
        val fileExtender =
            extensionContainer ?: return null
        val fileExtendedData =
            fileExtender.originalData ?: return null
        return BitmapFactory.decodeByteArray(fileExtendedData, 0, fileExtendedData.size)
    }

    /**
     * Get watermark capture
     * @param colorSpace photoEdit image color space
     * @param scale divide a bitmap area by scale, the scale must be greater than 1
     */
    override fun getCaptureBitmap(
        colorSpace: ColorSpace?,
        scale: Float,
        watermarkInfo: WatermarkInfo?
    ): Bitmap? {
        val fileExtender = extensionContainer
        // For an AI master watermark, the capture bytes come from the first entry of the extension
        // info's bitmaps. Otherwise they come from the "watermark.capture" key. Either source
        // being absent returns null.
        val captureByteArray = if (watermarkInfo?.isAiMasterWatermark() == true) {
            watermarkInfo.aiWatermarkFileExtendInfo?.bitmaps?.firstOrNull()?.overlayCaptureBitmap
        } else {
            fileExtender?.getExtensionData("watermark.capture")
        } ?: return null
        val options = BitmapFactory.Options().apply {
            if (scale != 1.0F) {
                // The scale is rounded up. For example, 2.5 gives an inSampleSize of 3, which
                // BitmapFactory rounds down to the power of two 2. A scale of 1.0 keeps the
                // default sample size, and any scale up to 1 gives 1.
                inSampleSize = ceil(scale).toInt()
            }
        }
        val result = BitmapFactory.decodeByteArray(
            captureByteArray, 0, captureByteArray.size, options
        )
        if (GProperty.PHOTOEDIT_DEBUG) {
            GLog.d(TAG, "colorSpace name is:" + colorSpace?.name)
        }
        // The color space is applied only when one is passed, and it goes through
        // BitmapUtils.trySetBitmapColorSpace.
        colorSpace?.let { BitmapUtils.trySetBitmapColorSpace(result, it, "CaptureColorSpace") }
        return result
    }

    /**
     * Writes or removes only the "watermark.master.params" key, in its own editor and commit. It
     * returns false without writing when the container or editor is missing.
     */
    override fun saveAiMasterWatermarkExtInfo(info: AiWatermarkFileExtendInfo?): Boolean {
        val extendContainer = extensionContainer ?: run {
            GLog.w(TAG, 3, "[saveAiMasterWatermarkExtInfo], fileExtendedContainer is null.")
            return false
        }
        val editor = extendContainer.editor() ?: run {
            GLog.w(TAG, 3, "[saveAiMasterWatermarkExtInfo], editor is null.")
            return false
        }
        info?.let { extInfo ->
            editor.addExtensionData(
                "watermark.master.params",
                extInfo.toByteBuffer().array()
            )
        } ?: run {
            editor.removeExtensionData("watermark.master.params")
        }
        return editor.commit()
    }

    override fun getAiMasterWatermarkExtInfo(): AiWatermarkFileExtendInfo? {
        val extendContainer = extensionContainer ?: run {
            GLog.w(TAG, 3, "[getAiMasterWatermarkExtInfo], fileExtendedContainer is null.")
            return null
        }
        // A missing key returns null. The bytes are parsed little-endian, matching how the
        // struct-based keys are read.
        val data = extendContainer.getExtensionData("watermark.master.params") ?: return null
        return AiWatermarkFileExtendInfo.buildFromByteBuffer(
            ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)
        )
    }

    /**
     * Close this FileOperator and release its file container and file descriptor.
     */
    override fun close() {
        GLog.d(TAG) { "[close]" }
        // Both resources are closed and nulled, so afterwards the save methods return false and
        // the getters return null until open is called again.
        extensionContainer?.close()
        extensionContainer = null
        parcelFileDescriptor?.close()
        parcelFileDescriptor = null
    }

    /**
     * Spring Festival Params Struct
     */
    @Suppress("MagicNumber")
    class SpringFestivalParamsStruct : Struct() {

        /**
         * The style codes are 0 to 2 and the background codes are 0 to 1, as stored in the style
         * and bgColor fields.
         */
        companion object {
            const val SPRING_FESTIVAL_PARAMS_VERSION_1_0 = 1.0f

            const val STYLE_TYPE_GREETING = 0
            const val STYLE_TYPE_LOTS = 1
            const val STYLE_TYPE_CUSTOM = 2

            const val BG_COLOR_RED = 0
            const val BG_COLOR_GOLD = 1
        }

        /**
         * javolution lays the members out in declaration order, so reordering or resizing these
         * fields changes the binary layout and makes data already stored in files read wrongly.
         */
        val version = Float32()
        val style = Signed32()
        val content = UTF8String(180)
        val bgColor = Signed32()

        fun asSpringFestivalParams(): SpringFestivalParams {
            // Code 1 maps to LOTS and 2 to CUSTOM. Code 0 and any unknown code fall back to
            // GREETING, and the version field is not consulted.
            val textStyle = when (style.get()) {
                STYLE_TYPE_LOTS -> SpringFestivalStyle.LOTS
                STYLE_TYPE_CUSTOM -> SpringFestivalStyle.CUSTOM
                else -> SpringFestivalStyle.GREETING
            }
            // Only code 1 gives GOLD, and every other value gives RED.
            val bgColorType = when (bgColor.get()) {
                BG_COLOR_GOLD -> SpringFestivalBgColor.GOLD
                else -> SpringFestivalBgColor.RED
            }
            // The content is passed through TextUtil.unicodeToString before it is handed to the
            // model.
            val contentString = TextUtil.unicodeToString(content.get())
            return SpringFestivalParams(textStyle, bgColorType, contentString)
        }

        /**
         * This matches the little-endian order set on the wrapped buffers, so multi-byte fields
         * read the same bytes that were written.
         */
        override fun byteOrder(): ByteOrder = ByteOrder.LITTLE_ENDIAN
    }

    /**
     * [WatermarkColorInfo] class struct
     */
    class WatermarkColorInfoStruct : Struct() {

        companion object {
            const val WATERMARK_COLOR_VERSION_1_0 = 1f
        }

        /**
         * The version is stored but not checked when converting. The color list string is passed
         * to the model without conversion.
         */
        val version = Float32()
        val useBlackBackground = Bool()
        val colorList = UTF8String(64)

        fun asWatermarkColorInfo(): WatermarkColorInfo {
            return WatermarkColorInfo(
                isUseBlackBackground = useBlackBackground.get(),
                colors = colorList.get()
            )
        }

        override fun byteOrder(): ByteOrder = ByteOrder.LITTLE_ENDIAN
    }

    /**
     * [WatermarkCustomInfoStruct] struct
     */
    class WatermarkCustomInfoStruct : Struct() {

        companion object {
            const val WATERMARK_CUSTOM_INFO_VERSION_1_1 = 1.1f
        }

        /**
         * There is no version check on reading, and customInfo is copied directly into
         * WatermarkCustomInfo.info.
         */
        val version = Float32()
        val customInfo = UTF8String(180)

        fun asWatermarkCustomInfo(): WatermarkCustomInfo {
            return WatermarkCustomInfo(
                info = customInfo.get(),
            )
        }

        override fun byteOrder(): ByteOrder = ByteOrder.LITTLE_ENDIAN
    }

    /**
     * [WatermarkFilterInfo] class struct
     */
    class WatermarkFilterInfoStruct : Struct() {

        companion object {
            const val WATERMARK_FILTER_VERSION_1_1 = 1.1f
        }

        val version = Float32()
        val filterInfo = UTF8String(64)

        /**
         * Unlike the director struct, the filter text is passed through TextUtil.unicodeToString.
         */
        fun asWatermarkFilterInfo(): WatermarkFilterInfo {
            return WatermarkFilterInfo(
                info = TextUtil.unicodeToString(filterInfo.get())
            )
        }

        override fun byteOrder(): ByteOrder = ByteOrder.LITTLE_ENDIAN
    }

    /**
     * [WatermarkDirectorFilterInfo] class struct
     */
    class WatermarkDirectorInfoStruct : Struct() {
        companion object {
            const val WATERMARK_DIRECTOR_VERSION_1_0 = 1.0f
        }

        /**
         * The two 64-byte strings follow the version in this order: the filter, then the
         * description.
         */
        val version = Float32()
        val filterInfo = UTF8String(64)
        val descInfo = UTF8String(64)

        /**
         * Both strings are copied to the model without any conversion.
         */
        fun asWatermarkDirectorInfo(): WatermarkDirectorFilterInfo {
            return WatermarkDirectorFilterInfo(
                directorFilter = filterInfo.get(),
                directorDesc = descInfo.get()
            )
        }

        override fun byteOrder(): ByteOrder = ByteOrder.LITTLE_ENDIAN
    }

    /**
     * [WatermarkDevice] class struct
     */
    @Suppress("unused")
    class WatermarkDeviceStruct : Struct() {

        companion object {

            const val WATERMARK_DEVICE_VERSION_1_0 = 1.0f

            const val WATERMARK_DEVICE_VERSION_1_1 = 1.1f
        }

        /**
         * subWatermarkType comes after the name in the layout and is used only when the version is
         * 1.1 or newer.
         */
        val version = Float32()
        val isHassel = Bool()
        val deviceName = UTF8String(32)
        val subWatermarkType = Signed32()

        fun asWatermarkDevice(): WatermarkDevice? {
            var type = 0

            // Data at version 1.0 yields type 0. Because 1.1f is compared as a float against a
            // stored float, a value written as 1.1f passes the check.
            if (version.get() >= WATERMARK_DEVICE_VERSION_1_1) {
                type = subWatermarkType.get()
                GLog.d(TAG, "asWatermarkDevice, subWaterMarkType is : $type")
            }

            // The name goes through the getString extension, and a null result makes the whole
            // device null.
            return deviceName.getString()?.let { deviceNameNotNull ->
                WatermarkDevice(isHassel.get(), deviceNameNotNull, type)
            } ?: kotlin.run {
                GLog.d(TAG, "asWatermarkDevice, WatermarkDevice is null")
                null
            }
        }

        override fun byteOrder(): ByteOrder = ByteOrder.LITTLE_ENDIAN
    }

    /**
     * [WatermarkParams] class struct
     */
    @Suppress("MagicNumber")
    class WatermarkParamsStruct : Struct() {

        companion object {

            const val WATERMARK_PARAMS_VERSION_1_1 = 1.1f
            const val WATERMARK_PARAMS_VERSION_1_2 = 1.2f

            /**
             * Watermark Pattern
             * - [WATERMARK_PATTERN_NORMAL] Normal Pattern
             * - [WATERMARK_PATTERN_STREET] Street Photography Pattern
             * - [WATERMARK_PATTERN_LONELY_PLANET] Lonely Planet Pattern
             */
            // Normal Pattern
            const val WATERMARK_PATTERN_NORMAL = 0
            // Frame Pattern
            const val WATERMARK_PATTERN_FRAME = 1
            // Street Photography Pattern
            const val WATERMARK_PATTERN_STREET = 2
            // Lonely Planet Pattern
            const val WATERMARK_PATTERN_LONELY_PLANET = 3
            // Color Pattern
            const val WATERMARK_PATTERN_COLOR = 8
            // AI Master Watermark
            const val WATERMARK_PATTERN_AI_MASTER = 10

            /**
             * Privacy Pattern name
             */
            const val WATERMARK_PATTERN_PRIVACY = 101

            /**
             * SpringFestival Pattern name
             */
            const val WATERMARK_PATTERN_SPRING_FESTIVAL = 102
        }

        /**
         * The field order defines the stored layout. rotation exists only from version 1.1, and
         * latitude and longitude only from version 1.2, so older data leaves those values at their
         * defaults below.
         */
        val version = Float32()
        val pattern = Signed32()
        val showDevice = Bool()
        val showLocation = Bool()
        val showTime = Bool()
        val textSize = Signed32()
        val position = Signed32()
        /**
         * Holds x, y, width and height, indexed through the outer companion's POSITION constants.
         * The stored y is measured from the bottom of the photo.
         */
        val displayRect: Array<Float32> = array(arrayOfNulls<Float32>(4))
        val rotation = Signed32()
        val latitude = Float64()
        val longitude = Float64()

        @Suppress("CyclomaticComplexMethod")
        fun asWatermarkParams(size: Size?): WatermarkParams {
            // The version decides which trailing fields are trusted. Below 1.1, rotation is 0, and
            // below 1.2, latitude and longitude stay 0.0.
            val originVersion = version.get()
            val rotationVal = if (originVersion >= WATERMARK_PARAMS_VERSION_1_1) {
                rotation.get()
            } else {
                0
            }
            var lat = 0.0
            var lng = 0.0
            if (originVersion >= WATERMARK_PARAMS_VERSION_1_2) {
                lat = latitude.get()
                lng = longitude.get()
            }
            val rawPattern = pattern.get()
            // Stored codes 0 to 3, 8, 10, 101 and 102 map to patterns. Any other value falls back
            // to PATTERN_NORMAL.
            val patternVal = when (rawPattern) {
                WATERMARK_PATTERN_NORMAL -> WatermarkPattern.PATTERN_NORMAL
                WATERMARK_PATTERN_FRAME -> WatermarkPattern.PATTERN_FRAME
                WATERMARK_PATTERN_STREET -> WatermarkPattern.PATTERN_STREET
                WATERMARK_PATTERN_LONELY_PLANET -> WatermarkPattern.PATTERN_LONELY_PLANET
                WATERMARK_PATTERN_COLOR -> WatermarkPattern.PATTERN_COLOR
                WATERMARK_PATTERN_AI_MASTER -> WatermarkPattern.PATTERN_AI_MASTER
                WATERMARK_PATTERN_PRIVACY -> WatermarkPattern.PATTERN_PRIVACY
                WATERMARK_PATTERN_SPRING_FESTIVAL -> WatermarkPattern.PATTERN_SPRING_FESTIVAL
                else -> WatermarkPattern.PATTERN_NORMAL
            }
            // Codes 0, 1 and 2 map to SMALL, MEDIUM and LARGE. Anything else gives MEDIUM.
            val textSizeVal = when (textSize.get()) {
                0 -> WatermarkTextSize.SMALL
                1 -> WatermarkTextSize.MEDIUM
                2 -> WatermarkTextSize.LARGE
                else -> WatermarkTextSize.MEDIUM
            }
            // Codes 0 to 5 map to the six positions. Anything else gives LEFT_BOTTOM.
            val positionVal = when (position.get()) {
                0 -> WatermarkPosition.LEFT_TOP
                1 -> WatermarkPosition.LEFT_BOTTOM
                2 -> WatermarkPosition.CENTER
                3 -> WatermarkPosition.BOTTOM
                4 -> WatermarkPosition.RIGHT_TOP
                5 -> WatermarkPosition.RIGHT_BOTTOM
                else -> WatermarkPosition.LEFT_BOTTOM
            }
            val showDeviceVal = showDevice.get()
            val showVenueVal = showLocation.get()
            val showTimeVal = showTime.get()
            val displayRectFNormal = if (displayRect.size < 4) {
                RectF(0f, 0f, 0f, 0f)
            } else {
                displayRect[POSITION_X].get().let { x ->
                    displayRect[POSITION_Y].get().let { y ->
                        displayRect[POSITION_WIDTH].get().let { w ->
                            displayRect[POSITION_HEIGHT].get().let { h ->
                                // The stored y is measured from the bottom, flip it by the photo height.
                                val yNormal = (size?.height ?: (y + h)).toFloat() - y
                                // For example, with height 4000, x 50, y 100, w 300 and h 200,
                                // yNormal is 3900 and the rect is (50, 3700, 350, 3900). With no
                                // size, yNormal becomes h, so the rect is (x, 0, x + w, h).
                                RectF(x, yNormal - h, x + w, yNormal)
                            }
                        }
                    }
                }
            }

            return WatermarkParams(
                patternVal,
                showDeviceVal,
                showVenueVal,
                showTimeVal,
                textSizeVal,
                positionVal,
                displayRectFNormal,
                rotationVal,
                lat,
                lng
            )
        }

        override fun byteOrder(): ByteOrder = ByteOrder.LITTLE_ENDIAN
    }
}
