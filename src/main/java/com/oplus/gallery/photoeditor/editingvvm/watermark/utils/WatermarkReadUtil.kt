/*
 * Reads the watermark data stored with a photo and turns it into a WatermarkInfo plus an optional
 * capture bitmap for the editor preview. The data comes from binary extended-metadata blocks and
 * from EXIF tags. Both public getWatermarkDatas overloads request the same key lists, either from
 * a SessionProxy or from an IAvAssetMetadata, and pass the resulting map to buildWatermarkInfo.
 * That method decodes each little-endian block through a nested javolution Struct and fills gaps
 * in device name, time and location from EXIF or the media item. It rescales display rects to the
 * rotation and preview size, and optionally loads a watermark-master style; for normal-pattern and
 * overlay-only watermarks it also decodes, scales and rotates a capture bitmap. The companion adds
 * orientation lookups in the media database and sets up the camera address parser that
 * updateLocation relies on.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark.utils

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ColorSpace
import android.graphics.RectF
import android.net.Uri
import android.util.Size
import androidx.annotation.WorkerThread
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.business_lib.model.data.location.camera.CameraDetailsHelper
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.exif.oplus.ProgressiveModeExifInterface
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.getOrNull
import com.oplus.gallery.foundation.util.ext.parseId
import com.oplus.gallery.foundation.util.geo.GPS
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.text.CustomInfoTextUtil
import com.oplus.gallery.foundation.util.text.TextUtil
import com.oplus.gallery.framework.abilities.editing.asset.IAvAssetMetadata
import com.oplus.gallery.framework.abilities.watermark.IWatermarkMasterAbility
import com.oplus.gallery.framework.abilities.watermark.file.AiWatermarkMasterParams
import com.oplus.gallery.framework.abilities.watermark.file.RealmeWatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.ShootingInfo
import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalBgColor
import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalParams
import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalStyle
import com.oplus.gallery.framework.abilities.watermark.file.SubWatermarkType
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
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkDisplayRectUtils
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkMasterInfoUtils
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.SessionProxy
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.utils.WatermarkStyleDataProcessor
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.ocs.camera.ipuapi.process.watermark.WatermarkLocationParser
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkAddressBean
import com.oplus.ocs.ipu.location.tools.LocationUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Locale
import javolution.io.Struct
import kotlin.math.ceil

/**
 * The held context is used to format the watermark time and for the isShotOnRealmeDevice check;
 * other calls in this class use ContextGetter.context instead.
 */
class WatermarkReadUtil(private val context: Context) {

    /**
     * Evaluated once, on first access, and then cached for the lifetime of this object.
     * buildWatermarkInfo uses it to drop AI-master params on devices where the feature is off.
     */
    val watermarkMasterSupported: Lazy<Boolean> = lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_watermark_master")
    }


    /**
     * Steps, in order: decode the device, params and custom-info blocks; read the EXIF strings;
     * build the content with fallbacks; recompute the device; decode the optional extra blocks;
     * build the master-style params; then choose the bitmap by pattern. It blocks on bitmap
     * decoding and on a synchronous style load, which is why it runs on a worker thread. The
     * returned bitmap is non-null only in the normal-pattern and overlay-only branches.
     */
    @WorkerThread
    private fun buildWatermarkInfo(
        metadata: Map<String, Any?>?,
        mediaItem: MediaItem?,
        rotationDegree: Int,
        previewSize: Size
    ): Pair<WatermarkInfo, Bitmap?> {
        // A missing key yields null here, so the device stays null and later steps fall back to
        // EXIF or media-item data.
        val deviceBytes = metadata.getMetadataValue<ByteArray>("watermark.device")
        val device =
            deviceBytes?.let {
                val deviceWrapper =
                    WatermarkDeviceStruct()
                // The struct reads its fields straight from this buffer, starting at offset 0. The
                // buffer order is set to little-endian to match the struct's own byteOrder
                // override.
                deviceWrapper.setByteBuffer(
                    ByteBuffer.wrap(it).order(ByteOrder.LITTLE_ENDIAN),
                    0
                )
                val deviceName = deviceWrapper.asWatermarkDevice().deviceName
                // A device name with punctuation is treated as corrupted and reset to defaults
                if (TextUtil.containsPunctuation(deviceName)) {
                    GLog.w(TAG) { "deviceName contains punctuation, reset device: ${deviceWrapper.deviceName.get()}" }
                    deviceWrapper.isHassel.set(false)
                    deviceWrapper.deviceName.set("")
                    deviceWrapper.subWatermarkType.set(
                        SubWatermarkType.SUB_WATERMARK_DEFAULT.value
                    )
                }
                // This is converted a second time so that any reset above shows up in the returned
                // device. The first conversion only served to inspect the name.
                deviceWrapper.asWatermarkDevice()
            }
        // Uses the media item's width and height when both are positive, and otherwise the EXIF
        // size. The result is never null, but it can be 0x0.
        val photoSize = metadata.resolveImageSize(mediaItem)
        val originParams =
            metadata.getMetadataValue<ByteArray>("watermark.params")?.let id@{
                val paramsWrapper = WatermarkParamsStruct()
                paramsWrapper.setByteBuffer(
                    ByteBuffer.wrap(it).order(ByteOrder.LITTLE_ENDIAN),
                    0
                )
                // photoSize is passed on so that asWatermarkParams can flip the stored y
                // coordinate against the photo height.
                return@id paramsWrapper.asWatermarkParams(photoSize)
            }
        // The stored rotation and the editor rotation are summed modulo 360. For example, 270 +
        // 180 = 450 gives 90. Kotlin's % keeps the sign of the sum, so a negative total stays
        // negative. Only the normal pattern has its displayRect rescaled into preview space; all
        // other patterns keep the stored rect.
        val params =
            if (originParams?.pattern == WatermarkPattern.PATTERN_NORMAL) {
                originParams.copy(
                    rotation = (originParams.rotation + rotationDegree) % 360,
                    displayRect =
                        WatermarkDisplayRectUtils.calculateFinalScaleRect(
                            originParams.displayRect,
                            rotationDegree,
                            photoSize,
                            previewSize
                        )
                )
            } else {
                originParams?.copy(rotation = (originParams.rotation + rotationDegree) % 360)
            }
        val customInfo: WatermarkCustomInfo? =
            metadata.getMetadataValue<ByteArray>("watermark.custominfo")?.let {
                val customInfoWrapper =
                    WatermarkCustomInfoStruct()
                customInfoWrapper.setByteBuffer(
                    ByteBuffer.wrap(it).order(ByteOrder.LITTLE_ENDIAN),
                    0
                )
                customInfoWrapper.asWatermarkCustomInfo()
            }
        val customInfoStr = customInfo?.info
        // The custom text is stored in an escaped unicode form and is decoded here. The result is
        // null when the block or its text is missing.
        val finalCustomInfo =
            if (customInfo != null && customInfoStr != null) {
                customInfo.copy(info = CustomInfoTextUtil.unicodeToString(customInfoStr))
            } else null
        val supportWatermarkMaster = watermarkMasterSupported.value
        // AI-master params are discarded when the device does not support the watermark master;
        // every other pattern, and a null params, passes through unchanged.
        val safeParams =
            if (supportWatermarkMaster || params?.pattern != WatermarkPattern.PATTERN_AI_MASTER)
                params
            else null
        // Raw EXIF strings. Each one is null when the tag is absent.
        val latitudeStr =
            metadata.getMetadataValue<String>("Latitude")
        val latitudeRef =
            metadata.getMetadataValue<String>("LatitudeRef")
        val longitudeStr =
            metadata.getMetadataValue<String>("Longitude")
        val longitudeRef =
            metadata.getMetadataValue<String>("LongitudeRef")
        val make =
            metadata.getMetadataValue<String>("Make")
        val model =
            metadata.getMetadataValue<String>("Model")
        val originDateTime =
            metadata.getMetadataValue<String>("OriginDateTime")
        val focalLengthStr =
            metadata.getMetadataValue<String>("FocalLength")
        val focalLength35mmStr =
            metadata.getMetadataValue<String>("FocalLengthIn35MM")
        val fNumberStr =
            metadata.getMetadataValue<String>("FNumber")
        val exposureTimeStr =
            metadata.getMetadataValue<String>("ExposureTime")
        val isoSpeedRatingsStr =
            metadata.getMetadataValue<String>("IsoSpeedRatings")

        // Both coordinates default to 0.0. If the second conversion throws, the latitude already
        // assigned is kept and the longitude stays 0.0; in every case a failure is only logged.
        var latitude = 0.0
        var longitude = 0.0
        kotlin.runCatching {
            latitude = ProgressiveModeExifInterface.convertRationalLatLonToDouble(
                latitudeStr, latitudeRef
            )
            longitude = ProgressiveModeExifInterface.convertRationalLatLonToDouble(
                longitudeStr, longitudeRef
            )
        }.onFailure {
            GLog.e(TAG, "[getContent] convertRationalLatLonToFloat fail", it)
        }
        // time stays empty when OriginDateTime is missing, empty, or does not match the EXIF
        // pattern yyyy:MM:dd HH:mm:ss. It is then filled later from dateTaken.
        var time = ""
        originDateTime?.takeIf { it.isNotEmpty() }?.let { value ->
            kotlin.runCatching {
                val datetime = SimpleDateFormat(
                    "yyyy:MM:dd HH:mm:ss", Locale.ENGLISH
                ).parse(value)
                time = TimeUtils.getWatermarkTime(context, datetime.time)
            }.onFailure {
                GLog.w(TAG, "parseTime: fail reason = ", it)
            }
        }
        val baseContent = WatermarkContent(
            make,
            model,
            "",
            time,
            ShootingInfo(
                focalLengthStr,
                focalLength35mmStr,
                fNumberStr,
                exposureTimeStr,
                isoSpeedRatingsStr
            ),
            doubleArrayOf(latitude, longitude)
        )
        // The media item's date taken wins. Without a media item, only a DateTime value that
        // parses as a whole number is used; any other form leaves 0, which disables the time
        // fallback below.
        var dateTaken = 0L
        if (mediaItem != null) {
            dateTaken = mediaItem.dateTakenInMs
        } else {
            metadata.getMetadataValue<String>("DateTime")?.toLongOrNull()
                ?.let {
                    dateTaken = it
                }
        }
        // Location priority: the coordinates stored in the params block if GPS.isLatLngValid
        // accepts them, otherwise the EXIF-derived pair, otherwise a NaN pair. Params that were
        // discarded as unsupported AI master contribute 0.0 at this step.
        val paramsLocationArray =
            doubleArrayOf(safeParams?.latitude ?: 0.0, safeParams?.longitude ?: 0.0)
        val finalLocationArray =
            if (GPS.isLatLngValid(paramsLocationArray)) paramsLocationArray
            else baseContent.locationArray ?: DoubleArray(2) { Double.NaN }
        // Device name priority: the name from the device block, then the content's own deviceName.
        // A name that is blank at both levels becomes an empty string and is logged as a warning.
        val contentDeviceName =
            device?.deviceName?.takeIf { it.isNotBlank() }
                ?: baseContent.deviceName?.takeIf { it.isNotBlank() } ?: run {
                    GLog.w(TAG, "[updateContent] extended and exif deviceName are null or empty.")
                    ""
                }
        GLog.d(TAG, "[updateContent]  deviceName is $contentDeviceName")
        val baseTime = baseContent.time
        // The EXIF-derived time is kept when present. Otherwise a positive dateTaken is formatted,
        // and otherwise the value stays as it was, either null or empty.
        val contentTime =
            if (baseTime.isNullOrEmpty() && dateTaken > 0L) {
                TimeUtils.getWatermarkTime(ContextGetter.context, dateTaken)
            } else baseTime
        var contentConvert =
            baseContent.copy(
                locationArray = finalLocationArray,
                deviceName = contentDeviceName,
                time = contentTime,
            )
        // Map model codes to their marketing names
        contentConvert = contentConvert.copy(
            deviceName = when (contentConvert.deviceName) {
                "PKK110" -> "OPPO Reno13 Pro"
                "PKM110" -> "OPPO Reno13"
                else -> contentConvert.deviceName
            }
        )
        // With a media item, the device is rebuilt and the isHassel value decoded from the block
        // is ignored. The flag then comes from the media tag flags or from the cloud device list.
        // Without a media item, the decoded device is passed on unchanged and may be null.
        val deviceConvert =
            if (mediaItem != null) {
                val tagFlags = mediaItem.tagFlags
                // Media type 1 carrying the hassel tag flag
                val isHassel =
                    mediaItem.mediaType == 1 && tagFlags != -1 && (tagFlags and 0x100000) == 0x100000
                // A cloud list that is missing or has the wrong type counts as not listed.
                val isEquipHassel =
                    oldDevicesForHasselWatermark.value?.contains(contentConvert.deviceName.orEmpty())
                        ?: false
                val devName = contentConvert.deviceName.orEmpty()
                // This equals (isEquipHassel or isHassel) and no excluded prefix matched. For
                // example, a device on the cloud list whose name contains an excluded prefix,
                // compared case-insensitively, still ends up false.
                val finalHassel = !(!isEquipHassel && !isHassel || notHasselDeviceNamePrefixes.value.any { prefix -> devName.lowercase(Locale.ROOT).contains(prefix.lowercase(Locale.ROOT)) })
                // Keeps the decoded subWatermarkType when a device block exists, and otherwise
                // uses the default type.
                val subWatermarkType =
                    device?.subWatermarkType ?: SubWatermarkType.SUB_WATERMARK_DEFAULT.value
                GLog.d(TAG, 3) {
                    "[updateContent] deviceName:$devName, isHassel:$finalHassel, " +
                        "subWatermarkType:$subWatermarkType, mediaItem:$mediaItem"
                }
                WatermarkDevice(
                    finalHassel,
                    devName,
                    subWatermarkType
                )
            } else device
        // The same name mapping as for the content is applied here. This matters when no media
        // item is given, because the device then still carries the raw name from the block.
        val deviceConvertFinal =
            deviceConvert?.copy(
                deviceName = when (deviceConvert.deviceName) {
                    "PKK110" -> "OPPO Reno13 Pro"
                    "PKM110" -> "OPPO Reno13"
                    else -> deviceConvert.deviceName
                }
            )
        // Decoded whenever the block is present, whatever the params pattern.
        val springFestivalParams =
            metadata.getMetadataValue<ByteArray>("watermark.spring.festival.params")
                ?.let {
                    val customInfoWrapper =
                        SpringFestivalParamsStruct()
                    customInfoWrapper.setByteBuffer(
                        ByteBuffer.wrap(it).order(
                            ByteOrder.LITTLE_ENDIAN
                        ), 0
                    )
                    customInfoWrapper.asSpringFestivalParams()

                }
        // The filter, color and director blocks are read only when the content passes
        // isShotOnRealmeDevice; otherwise this part of the info is null.
        val oplusWatermarkExtendInfo = if (contentConvert.isShotOnRealmeDevice(context)) {
            val waterMarkFilterInfo =
                metadata.getMetadataValue<ByteArray>("watermark.filter")?.let {
                    val customInfoWrapper =
                        WatermarkFilterInfoStruct()
                    customInfoWrapper.setByteBuffer(
                        ByteBuffer.wrap(it).order(ByteOrder.LITTLE_ENDIAN),
                        0
                    )
                    customInfoWrapper.asWatermarkFilterInfo()
                }
            val waterMarkColorInfo =
                metadata.getMetadataValue<ByteArray>("watermark.color")?.let {
                    val customInfoWrapper =
                        WatermarkColorInfoStruct()
                    customInfoWrapper.setByteBuffer(
                        ByteBuffer.wrap(it).order(ByteOrder.LITTLE_ENDIAN),
                        0
                    )
                    customInfoWrapper.asWatermarkColorInfo()
                }
            val waterMarkDirectorFilterInfo =
                metadata.getMetadataValue<ByteArray>("watermark.director")
                    ?.let {
                        val customInfoWrapper =
                            WatermarkDirectorInfoStruct()
                        customInfoWrapper.setByteBuffer(
                            ByteBuffer.wrap(it).order(ByteOrder.LITTLE_ENDIAN),
                            0
                        )
                        customInfoWrapper.asWatermarkDirectorInfo()
                    }
            RealmeWatermarkInfo(
                waterMarkFilterInfo,
                waterMarkColorInfo,
                waterMarkDirectorFilterInfo
            )
        } else null
        // Unlike the other blocks, this one is parsed from a raw little-endian ByteBuffer by
        // AiWatermarkFileExtendInfo rather than through a Struct.
        val extendedInfo =
            metadata.getMetadataValue<ByteArray>("watermark.master.params")?.let {
                val customInfoWrapper =
                    ByteBuffer.wrap(it).order(ByteOrder.LITTLE_ENDIAN)
                AiWatermarkFileExtendInfo.buildFromByteBuffer(customInfoWrapper)
            }
        if (GProperty.PHOTOEDIT_DEBUG) {
            GLog.d(TAG, 3, "createWatermarkBean aiWatermarkFileExtendInfo:$extendedInfo")
        }
        // The base info is assembled here. It is copied once more below to attach the master-style
        // params, and possibly again to erase params.
        val watermarkInfo = WatermarkInfo(
            device = deviceConvertFinal,
            params = safeParams,
            customInfo = finalCustomInfo,
            photoSize = photoSize,
            content = contentConvert,
            realmeWatermarkInfo = oplusWatermarkExtendInfo,
            springFestivalParams = springFestivalParams,
            aiWatermarkFileExtendInfo = extendedInfo
        )

        // The code picks a style id and rects by case. An AI-master watermark takes them from the
        // extended info. The normal pattern uses a text style, with a hassel variant. The frame
        // pattern uses a hassel style, and otherwise null. A null style id means no master params,
        // so a frame watermark on a non-hassel device gets none.
        val masterParams =
            if (ConfigAbilityWrapper.getBoolean("feature_is_support_watermark_master")) {
                val (styleId, imageDisplayRectF, videoDisplayRectF) = when {
                    watermarkInfo.hasAiMasterWatermark() -> Triple(
                        extendedInfo?.styleId,
                        extendedInfo?.imageDisplayRect,
                        extendedInfo?.videoDisplayRect
                    )

                    watermarkInfo.params?.pattern == WatermarkPattern.PATTERN_NORMAL -> {
                        val styleId = if (watermarkInfo.isHasselDevice()) "hassel_text_style_2" else "text_style_2"
                        Triple(styleId, null, null)
                    }

                    watermarkInfo.params?.pattern == WatermarkPattern.PATTERN_FRAME -> {
                        val styleId = if (watermarkInfo.isHasselDevice()) "hassel_style_1" else null
                        val photoWith = watermarkInfo.photoSize?.width
                        val photoHeight = watermarkInfo.photoSize?.height
                        // Recomputes the frame rect from the photo height. For example, photo
                        // height 4000 and rect (0, 4000, 3000, 4300) give top 4300 - 4000 = 300
                        // and bottom 4300 - 300 = 4000. Without a known photo size, the rect is
                        // used as stored.
                        val jsonDisplayRect = watermarkInfo.params?.displayRect?.let { rect ->
                            if (photoWith == null || photoHeight == null) rect
                            else RectF(
                                rect.left,
                                rect.bottom - photoHeight,
                                rect.right,
                                rect.bottom - rect.height()
                            )
                        }
                        Triple(styleId, jsonDisplayRect, jsonDisplayRect)
                    }

                    else -> Triple(null, null, null)
                }
                // Each step in this chain can yield null: an unknown style source, a
                // non-GalleryApplication context, a missing ability, or a failed load. Any of them
                // leaves masterParams null. use closes the ability when the block ends, including
                // when it throws.
                styleId?.let { id ->
                    WatermarkStyleDataProcessor.getStyleSource(id)?.let { source ->
                        (ContextGetter.context.applicationContext as? GalleryApplication)?.getAppAbility(
                            IWatermarkMasterAbility::class.java
                        )?.use { ability ->
                            ability.newWatermarkStyleLoader().loadStyleSync(source)?.let { styleLoadResult ->
                                WatermarkStyleDataProcessor.mergeExtenderStyleDataToDefaultStyle(
                                    styleLoadResult.first,
                                    styleLoadResult.second,
                                    styleLoadResult.second.edit(),
                                    extendedInfo
                                )
                                // These calls change styleLoadResult.second in place: merged
                                // extended data, resource URLs rewritten to file paths, and the
                                // device-name suffix. All of this happens before
                                // styleLoadResult.first is serialized into JSON below.
                                WatermarkStyleDataProcessor.changeResourceNetUrlToFilePath(styleLoadResult.second)
                                watermarkInfo.content?.deviceName?.let { deviceName ->
                                    WatermarkMasterInfoUtils.getDeviceNameSuffix(deviceName)?.let { deviceNameSuffix ->
                                        WatermarkStyleDataProcessor.changeDeviceNameAndSuffix(deviceNameSuffix, styleLoadResult.second)
                                    }
                                }
                                val styleJsonObject = styleLoadResult.first.toJsonObject()
                                // An empty video rect is turned into null so that consumers can
                                // check for absence alone.
                                val nonEmptyVideoDisplayRect =
                                    videoDisplayRectF?.let { rect ->
                                        if (rect.isEmpty) null
                                        else rect
                                    }
                                AiWatermarkMasterParams(
                                    styleId = id,
                                    styleJsonObject = styleJsonObject,
                                    watermarkMasterStyle = styleLoadResult.first,
                                    overlayDisplayRectF = watermarkInfo.params?.displayRect,
                                    imageDisplayRectF = imageDisplayRectF,
                                    videoDisplayRectF = nonEmptyVideoDisplayRect
                                )
                            }
                        }
                    }
                }
            } else null
        // Applies only when master params exist. For an overlay-only watermark, the first extended
        // bitmap's overlay rect is rescaled to the preview; if that rect is missing, masterParams
        // is kept. For a frame-only watermark, the image rect is rescaled and an empty video rect
        // becomes null. In all other cases masterParams is kept unchanged.
        val aiWatermarkParams =
            if (masterParams != null) {
                if (extendedInfo?.isOnlyOverlay() == true) {
                    extendedInfo.bitmaps?.get(0)?.overlayDisplayRectF?.let { rect ->
                        masterParams.copy(
                            overlayDisplayRectF =
                                WatermarkDisplayRectUtils.calculateFinalScaleRect(
                                    rect,
                                    rotationDegree,
                                    photoSize,
                                    previewSize
                                )
                        )
                    } ?: masterParams
                }
                else if (extendedInfo?.isOnlyFrameWatermark() == true)
                    masterParams.copy(
                        imageDisplayRectF = WatermarkDisplayRectUtils.calculateFinalScaleRect(
                            extendedInfo.imageDisplayRect, rotationDegree, photoSize, previewSize
                        ),
                        videoDisplayRectF = extendedInfo.videoDisplayRect?.let { rect ->
                            if (rect.isEmpty) null else rect
                        }
                    )
                else masterParams
            } else null
        var watermarkInfoExtend = watermarkInfo.copy(
            aiWatermarkMasterParams = aiWatermarkParams
        )
        // Requires the AI-master pattern on safeParams. That pattern has already been removed when
        // the feature is unsupported, so this is false on such devices.
        val isOnlyOverlay: Boolean =
            safeParams?.pattern == WatermarkPattern.PATTERN_AI_MASTER && extendedInfo?.isOnlyOverlay() == true
        // Normal pattern: decode the stored capture, then fit it to the preview. A failed scale or
        // rotation is logged and treated as a missing bitmap.
        if (safeParams?.pattern == WatermarkPattern.PATTERN_NORMAL) {
            val colorSpace = metadata.getMetadataValue<ColorSpace>("color.space")
            val decodeCaptureBitmap =
                metadata.getMetadataValue<ByteArray>("watermark.capture")
                    ?.let {
                        this.decodeCaptureBitmap(
                            it,
                            colorSpace
                        )
                    }
            val captureBitmap =
                decodeCaptureBitmap?.let {
                    kotlin.runCatching {
                        rotateAndScaleCaptureBitmap(photoSize, rotationDegree, previewSize, it)
                    }.onFailure {
                        GLog.e(TAG, 3, "getNormalStyleCapture fail, ", it)
                    }.getOrNull()
                }
            // A normal watermark needs something to show and a usable capture bitmap
            val isLegalNormalPattern =
                (safeParams.showDevice || safeParams.showLocation || safeParams.showTime ||
                    !finalCustomInfo?.info.isNullOrEmpty()) && captureBitmap != null
            // An unusable normal watermark has both params and customInfo erased, so the caller
            // receives info without a normal overlay and no bitmap.
            return if (!isLegalNormalPattern) {
                GLog.w(
                    TAG,
                    "isLegalNormalPattern false，erase params(" + safeParams + ") and customInfo(" + finalCustomInfo + ")"
                )
                watermarkInfoExtend = watermarkInfoExtend.copy(
                    params = null,
                    customInfo = null
                )
                Pair(watermarkInfoExtend, null)
            } else {
                Pair(watermarkInfoExtend, captureBitmap)
            }

        } else if (isOnlyOverlay) {
            // Overlay-only branch: the bitmap comes from the first extended bitmap entry instead
            // of the capture key, and it is scaled and rotated the same way.
            val colorSpace =
                metadata.getMetadataValue<ColorSpace>("color.space")
            val overlayBytes = extendedInfo?.bitmaps?.get(0)?.overlayCaptureBitmap
            val partBitmap = overlayBytes?.let {
                this.decodeCaptureBitmap(
                    it,
                    colorSpace
                )
            }
            val targetBitmap =
                partBitmap?.let {
                    kotlin.runCatching {
                        rotateAndScaleCaptureBitmap(photoSize, rotationDegree, previewSize, it)
                    }.onFailure {
                        GLog.e(TAG, 3, "updateCaptureBitmap fail, ", it)
                    }.getOrNull()
                }
            // Unlike the normal branch, a failed overlay decode keeps the params and returns only
            // a null bitmap.
            return Pair(watermarkInfoExtend, targetBitmap)
        }
        // All other patterns return the info without a bitmap.
        return Pair(watermarkInfoExtend, null)
    }

    /**
     * Delegates to getOrNull with the class tag. A null map yields null without any lookup.
     */
    private fun <T> Map<String, Any?>?.getMetadataValue(key: String): T? =
        this?.getOrNull(key, TAG)

    /**
     * Example: a media item of 4000x3000 returns that size directly. A size of 0x3000 falls
     * through to the EXIF ImageWidth and ImageLength tags. Missing or non-numeric tags count as 0,
     * which can give 0x0; rotateAndScaleCaptureBitmap treats that size as unusable.
     */
    private fun Map<String, Any?>?.resolveImageSize(mediaItem: MediaItem?): Size {
        val originalItem = mediaItem?.toOriginalItem()
        if (originalItem != null) {
            val sizeWithMediaItem = Size(originalItem.width, originalItem.height)
            if (minOf(sizeWithMediaItem.width, sizeWithMediaItem.height) > 0) {
                return sizeWithMediaItem
            }
        }
        val sizeWithExif = Size(
            this.getMetadataValue<String>("ImageWidth")?.toIntOrNull() ?: 0,
            this.getMetadataValue<String>("ImageLength")?.toIntOrNull() ?: 0,
        )
        return sizeWithExif
    }

    /**
     * The media item given here supplies the image size, the date taken and the hassel
     * recomputation in buildWatermarkInfo.
     */
    @WorkerThread
    fun getWatermarkDatas(
        sessionProxy: SessionProxy,
        mediaItem: MediaItem?,
        rotationDegree: Int,
        previewSize: Size
    ): Pair<WatermarkInfo, Bitmap?> {
        // Extended keys hold the binary watermark blocks, the capture image and the color space;
        // EXIF keys hold the textual camera data. Each key that buildWatermarkInfo reads is listed
        // here.
        val metadataKeys = buildMap {
            put(IAvAssetMetadata.MetadataType.EXTENDED, buildList<String> {
                add("watermark.device")
                add("watermark.params")
                add("watermark.custominfo")
                add("watermark.capture")
                add("watermark.spring.festival.params")
                add("color.space")
                add("watermark.filter")
                add("watermark.color")
                add("watermark.director")
                add("watermark.master.params")
            })
            put(IAvAssetMetadata.MetadataType.EXIF, buildList<String> {
                add("Make")
                add("Model")
                add("OriginDateTime")
                add("FocalLength")
                add("FocalLengthIn35MM")
                add("FNumber")
                add("ExposureTime")
                add("IsoSpeedRatings")
                add("Latitude")
                add("LatitudeRef")
                add("Longitude")
                add("LongitudeRef")
                add("ImageLength")
                add("ImageWidth")
                add("DateTime")
            })
        }
        return buildWatermarkInfo(sessionProxy.getMetadata(metadataKeys), mediaItem, rotationDegree, previewSize)
    }

    /**
     * Without a media item, the decoded device block is used unchanged and dateTaken can only come
     * from the DateTime value.
     */
    @WorkerThread
    fun getWatermarkDatas(
        metadataAccessor: IAvAssetMetadata,
        rotationDegree: Int,
        photoSizeOverride: Size? = null
    ): Pair<WatermarkInfo, Bitmap?> {
        val metadataKeys = buildMap {
            put(IAvAssetMetadata.MetadataType.EXTENDED, buildList<String> {
                add("watermark.device")
                add("watermark.params")
                add("watermark.custominfo")
                add("watermark.capture")
                add("watermark.spring.festival.params")
                add("color.space")
                add("watermark.filter")
                add("watermark.color")
                add("watermark.director")
                add("watermark.master.params")
            })
            put(IAvAssetMetadata.MetadataType.EXIF, buildList<String> {
                add("Make")
                add("Model")
                add("OriginDateTime")
                add("FocalLength")
                add("FocalLengthIn35MM")
                add("FNumber")
                add("ExposureTime")
                add("IsoSpeedRatings")
                add("Latitude")
                add("LatitudeRef")
                add("Longitude")
                add("LongitudeRef")
                add("ImageLength")
                add("ImageWidth")
                add("DateTime")
            })
        }
        val metadata = metadataAccessor.getMetadata(metadataKeys)
        // The size found here is passed as the preview size. Without an override, preview and
        // photo sizes are equal, so the capture-bitmap scale works out to 1 and the bitmap is not
        // resized.
        val photoSize = photoSizeOverride ?: metadata.resolveImageSize(null)
        return buildWatermarkInfo(metadata, null, rotationDegree, photoSize)
    }

    /**
     * The callback runs only for coordinates that GPS.isLatLngValid accepts. It receives the
     * resolver's data converted by WatermarkLocationParser, the parser configured in
     * initCameraAddressResolver, together with the camera string. For invalid input, nothing is
     * called.
     */
    fun updateLocation(location: DoubleArray, updateLocation: (WatermarkAddressBean, String) -> Unit) {
        if (GPS.isLatLngValid(location)) {
            CameraDetailsHelper.resolveAddressWithCamera(
                ContextGetter.context, location
            ) { data, cameraData ->
                updateLocation(WatermarkLocationParser.convertToWatermarkAddressBean(data), cameraData)
            }
        }
    }

    /**
     * Maps the stored params block onto fields in declaration order, so reordering or inserting
     * members changes how every later byte is read.
     */
    class WatermarkParamsStruct : Struct() {
        val version = Float32()
        val pattern = Signed32()
        val showDevice = Bool()
        val showLocation = Bool()
        val showTime = Bool()
        val textSize = Signed32()
        val position = Signed32()
        /**
         * Four floats holding x, y, width and height, indexed by the POSITION_ constants of the
         * outer class.
         */
        val displayRect: Array<Float32> = array(arrayOfNulls<Float32>(4))
        val rotation = Signed32()
        val latitude = Float64()
        val longitude = Float64()

        fun asWatermarkParams(photoSize: Size?): WatermarkParams {
            val version = this.version.get()
            // Fields depend on the block version. Rotation is read only from version 1.1 on, and
            // latitude and longitude only from 1.2 on; older blocks get 0 and 0.0.
            val rotation = if (version >= WATERMARK_PARAMS_VERSION_1_1) this.rotation.get() else 0
            val (latitude, longitude) = if (version >= WATERMARK_PARAMS_VERSION_1_2)
                latitude.get() to longitude.get()
            else
                0.0 to 0.0
            // Unknown pattern codes fall back to the normal pattern.
            val pattern = when (pattern.get()) {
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
            // Unknown codes fall back to MEDIUM text size and to the LEFT_BOTTOM position.
            val textSize = when (textSize.get()) {
                0 -> WatermarkTextSize.SMALL
                1 -> WatermarkTextSize.MEDIUM
                2 -> WatermarkTextSize.LARGE
                else -> WatermarkTextSize.MEDIUM
            }
            val position = when (position.get()) {
                0 -> WatermarkPosition.LEFT_TOP
                1 -> WatermarkPosition.LEFT_BOTTOM
                2 -> WatermarkPosition.CENTER
                3 -> WatermarkPosition.BOTTOM
                4 -> WatermarkPosition.RIGHT_TOP
                5 -> WatermarkPosition.RIGHT_BOTTOM
                else -> WatermarkPosition.LEFT_BOTTOM
            }
            val showDevice = showDevice.get()
            val showLocation = showLocation.get()
            val showTime = showTime.get()
            val rect: RectF
            if (displayRect.size >= 4) {
                val x = displayRect[POSITION_X].get()
                val y = displayRect[POSITION_Y].get()
                val width = displayRect[POSITION_WIDTH].get()
                val height = displayRect[POSITION_HEIGHT].get()
                // Flip the stored y axis against the photo height
                val adjustY = (photoSize?.height?.toFloat() ?: (y + height)) - y
                rect = RectF(
                    x,
                    adjustY - height,
                    x + width,
                    adjustY,
                )
            } else {
                rect = RectF(0f, 0f, 0f, 0f)
            }
            return WatermarkParams(
                pattern,
                showDevice,
                showLocation,
                showTime,
                textSize,
                position,
                rect,
                rotation,
                latitude,
                longitude
            )
        }

        /**
         * Matches the little-endian order set on the wrapped buffer.
         */
        override fun byteOrder(): ByteOrder {
            return ByteOrder.LITTLE_ENDIAN
        }

        companion object {
            const val WATERMARK_PARAMS_VERSION_1_1 = 1.1f
            const val WATERMARK_PARAMS_VERSION_1_2 = 1.2f

            const val WATERMARK_PATTERN_NORMAL = 0
            const val WATERMARK_PATTERN_FRAME = 1
            const val WATERMARK_PATTERN_STREET = 2
            const val WATERMARK_PATTERN_LONELY_PLANET = 3
            const val WATERMARK_PATTERN_COLOR = 8
            const val WATERMARK_PATTERN_AI_MASTER = 10
            const val WATERMARK_PATTERN_PRIVACY = 101
            const val WATERMARK_PATTERN_SPRING_FESTIVAL = 102
        }
    }

    /**
     * Device block: a version, a hassel flag, a device name of at most 32 UTF-8 bytes, and a
     * sub-watermark type.
     */
    class WatermarkDeviceStruct : Struct() {
        val version = Float32()
        val isHassel = Bool()
        val deviceName = UTF8String(32)
        val subWatermarkType = Signed32()

        fun asWatermarkDevice(): WatermarkDevice {
            // Blocks older than version 1.1 carry no usable subWatermarkType and get 0.
            val type = if (version.get() >= WATERMARK_DEVICE_VERSION_1_1) {
                val stype = subWatermarkType.get()
                GLog.d(TAG, "asWatermarkDevice, subWaterMarkType is : $stype")
                stype
            } else 0
            return WatermarkDevice(isHassel.get(), deviceName.get(), type )
        }

        override fun byteOrder(): ByteOrder {
            return ByteOrder.LITTLE_ENDIAN
        }

        companion object {
            const val WATERMARK_DEVICE_VERSION_1_0 = 1.0f

            const val WATERMARK_DEVICE_VERSION_1_1 = 1.1f
        }
    }

    /**
     * Custom-info block holding up to 180 bytes of text. buildWatermarkInfo decodes that text from
     * its escaped unicode form.
     */
    class WatermarkCustomInfoStruct : Struct() {
        val version = Float32()
        val customInfo = UTF8String(180)

        fun asWatermarkCustomInfo(): WatermarkCustomInfo {
            return WatermarkCustomInfo(customInfo.get())
        }

        override fun byteOrder(): ByteOrder {
            return ByteOrder.LITTLE_ENDIAN
        }

        companion object {
            const val WATERMARK_CUSTOM_INFO_VERSION_1_1 = 1.1f
        }
    }

    /**
     * Spring-festival block: style code, up to 180 bytes of escaped unicode text, and a background
     * color code.
     */
    class SpringFestivalParamsStruct : Struct() {

        val version = Float32()
        val style = Signed32()
        val content = UTF8String(180)
        val bgColor = Signed32()


        /**
         * Unknown style codes become GREETING and unknown color codes become RED.
         */
        fun asSpringFestivalParams(): SpringFestivalParams {
            return SpringFestivalParams(
                when (style.get()) {
                    STYLE_TYPE_GREETING -> SpringFestivalStyle.GREETING
                    STYLE_TYPE_LOTS -> SpringFestivalStyle.LOTS
                    STYLE_TYPE_CUSTOM -> SpringFestivalStyle.CUSTOM
                    else -> SpringFestivalStyle.GREETING
                },
                when (bgColor.get()) {
                    BG_COLOR_RED -> SpringFestivalBgColor.RED
                    BG_COLOR_GOLD -> SpringFestivalBgColor.GOLD
                    else -> SpringFestivalBgColor.RED
                },
                TextUtil.unicodeToString(content.get())
            )
        }

        override fun byteOrder(): ByteOrder {
            return ByteOrder.LITTLE_ENDIAN
        }

        companion object {
            const val STYLE_TYPE_GREETING = 0
            const val STYLE_TYPE_LOTS = 1
            const val STYLE_TYPE_CUSTOM = 2
            const val BG_COLOR_RED = 0
            const val BG_COLOR_GOLD = 1
            const val SPRING_FESTIVAL_PARAMS_VERSION_1_0 = 1.0f
        }
    }

    /**
     * The scale is the preview's longest side divided by the photo's longest side. For example,
     * preview 2000x1500 and photo 4000x3000 give 0.5. The resize is skipped when the scale is
     * exactly 1, and the result is then rotated. The method returns null when either photo side is
     * 0 or less.
     */
    private fun rotateAndScaleCaptureBitmap(
        photoSize: Size,
        rotationDegree: Int,
        previewSize: Size,
        captureBitmap: Bitmap
    ): Bitmap? {
        val captureBitmap1 = if (minOf(photoSize.width, photoSize.height) > 0) {
            val scale = maxOf(previewSize.width, previewSize.height).toFloat() / maxOf(photoSize.width, photoSize.height).toFloat()
            val captureBitmap2 = if (scale == 1f)
                captureBitmap
            else
                BitmapUtils.resizeBitmapByScale(captureBitmap, scale, true, false)
            BitmapUtils.rotateBitmap(
                captureBitmap2,
                rotationDegree,
                true
            )
        } else {
            GLog.w(
                TAG,
                3,
                "[updateCaptureBitmap] photoSize:$photoSize,captureBitmap will return null"
            )
            null
        }
        return captureBitmap1
    }

    /**
     * Director block: two strings of at most 64 bytes each, used as read with no unicode decoding.
     */
    class WatermarkDirectorInfoStruct : Struct() {
        val version = Float32()
        val filterInfo = UTF8String(64)
        val descInfo = UTF8String(64)

        fun asWatermarkDirectorInfo(): WatermarkDirectorFilterInfo {
            return WatermarkDirectorFilterInfo(filterInfo.get(), descInfo.get())
        }

        override fun byteOrder(): ByteOrder {
            return ByteOrder.LITTLE_ENDIAN
        }

        companion object {
            const val WATERMARK_DIRECTOR_VERSION_1_0 = 1.0f
        }

    }

    /**
     * Color block: a black-background flag and a color list string of at most 64 bytes.
     */
    class WatermarkColorInfoStruct : Struct() {
        val version = Float32()
        val useBlackBackground = Bool()
        val colorList = UTF8String(64)

        fun asWatermarkColorInfo(): WatermarkColorInfo {
            return WatermarkColorInfo(useBlackBackground.get(), colorList.get())
        }

        override fun byteOrder(): ByteOrder {
            return ByteOrder.LITTLE_ENDIAN
        }

        companion object {
            const val WATERMARK_COLOR_VERSION_1_0 = 1.0f
        }

    }

    /**
     * Filter block: a single string of at most 64 bytes, decoded from escaped unicode form, unlike
     * the director strings.
     */
    class WatermarkFilterInfoStruct : Struct() {
        val version = Float32()
        val filterInfo = UTF8String(64)

        fun asWatermarkFilterInfo(): WatermarkFilterInfo {
            return WatermarkFilterInfo(TextUtil.unicodeToString(filterInfo.get()))
        }

        override fun byteOrder(): ByteOrder {
            return ByteOrder.LITTLE_ENDIAN
        }

        companion object {
            const val WATERMARK_FILTER_VERSION_1_1 = 1.1f
        }

    }

    /**
     * Returns null for null bytes. inSampleSizeF defaults to 1, which leaves decoding at full
     * size; any other value is rounded up, so 1.5 becomes a sample size of 2. The color space is
     * applied only when one was stored.
     */
    private fun decodeCaptureBitmap(
        captureBytes: ByteArray?,
        colorSpace: ColorSpace?,
        inSampleSizeF: Float = 1f,
    ): Bitmap? {
        val inSampleSize = inSampleSizeF

        val rawBitmap = captureBytes?.let {
            val bitmapOption = BitmapFactory.Options().apply {
                if (inSampleSize != 1f) {
                    this.inSampleSize = ceil(inSampleSize).toInt()
                }
            }
            val decodeBitmap = BitmapFactory.decodeByteArray(
                it,
                0,
                it.size,
                bitmapOption
            )
            if (GProperty.PHOTOEDIT_DEBUG) {
                GLog.d(TAG, "colorSpace name is:${colorSpace?.name}")
            }
            if (colorSpace != null) {
                BitmapUtils.trySetBitmapColorSpace(
                    decodeBitmap,
                    colorSpace,
                    "CaptureColorSpace"
                )
            }
            decodeBitmap
        }
        return rawBitmap
    }

    companion object {
        /**
         * Log tag shared by this class and its nested structs.
         */
        private const val TAG = "WatermarkExtendUntil"

        /**
         * Indices into the four-float displayRect array of WatermarkParamsStruct.
         */
        const val POSITION_X: Int = 0
        const val POSITION_Y: Int = 1
        const val POSITION_WIDTH: Int = 2
        const val POSITION_HEIGHT: Int = 3

        /**
         * Equals the -1 that the orientation lookups below return when no orientation could be
         * read.
         */
        const val INVALID_ORIENTATION = -1

        /**
         * The cloud config object is read once. If it is not a List, the value is null.
         */
        private val oldDevicesForHasselWatermark: Lazy<List<String>?> = lazy {
            ConfigAbilityWrapper.getObject("cloud_hassel_devices") as? List<String>
        }

        /**
         * Loaded once from resources on first use and compared case-insensitively against device
         * names.
         */
        private val notHasselDeviceNamePrefixes: Lazy<Array<String>> = lazy {
            ContextGetter.context.resources.getStringArray(R.array.not_hassel_device_prefixes_list)
        }

        /**
         * Looks up the orientation column for the row whose _data matches the path. It returns -1
         * for an empty path, a null cursor, no matching row, or a thrown query.
         */
        fun getOrientationWithFilePath(filePath: String): Int {
            if (filePath.isNotEmpty()) {
                return runCatching {
                    QueryReq.Builder<Cursor>()
                        .setDaoType(0)
                        .setTableType(0)
                        .setProjection(arrayOf("orientation"))
                        .setWhere("_data = ? ")
                        .setWhereArgs(arrayOf(filePath))
                        .setConvert(CursorConvert())
                        .build()
                        .exec()?.use { cursor ->
                            if (cursor.moveToFirst()) cursor.getInt(0) else -1
                        } ?: -1
                }.getOrElse {
                    GLog.w(TAG, "getOrientationWithFilePath error:", it)
                    -1
                }
            }
            return -1
        }

        /**
         * Same lookup, keyed by the media id parsed from the URI. It returns -1 when the id cannot
         * be parsed, when no row matches, or on failure.
         */
        fun getOrientationWithIdUri(uri: Uri): Int {
            val id = uri.parseId()
            if (id == -1L) {
                return -1
            }
            return kotlin.runCatching {
                QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(arrayOf("orientation"))
                    .setWhere("media_id = ? ")
                    .setWhereArgs(arrayOf(id.toString()))
                    .setConvert(CursorConvert())
                    .build()
                    .exec()?.use { cursor ->
                        if (cursor.moveToFirst()) cursor.getInt(0) else -1
                    } ?: -1
            }.getOrElse {
                GLog.w(TAG, "getOrientationWithIdUri uri:$uri error:", it)
                -1
            }
        }

        @JvmStatic
        fun initCameraAddressResolver(context: Context) {
            GLog.d(TAG, "[initCameraAddressResolver]")
            LocationUtils.parseSensorAreaListFromAsset(context)
            val isNewProject = ConfigAbilityWrapper.getBoolean("feature_is_camera_config_new_project")
            WatermarkLocationParser.init(
                context, !ConfigAbilityWrapper.getBoolean("is_region_cn"), isNewProject, null
            )
        }
    }
}
