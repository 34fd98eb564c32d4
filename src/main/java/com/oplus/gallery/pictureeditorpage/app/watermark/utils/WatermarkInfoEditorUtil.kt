/*
 * Renders an edited watermark onto a bitmap through an editing session, and prepares watermark
 * data read from a photo file so the editor can show it. The render path builds a session from the
 * bootstrap config below, then attaches a track, an asset, a clip and an effect usage configured
 * from an operating record. A coroutine then waits first for the display rects and then for a
 * one-shot bitmap frame, hands both to the caller and closes the session. The other helpers fill
 * gaps in file watermark info, decide the Hassel device flag from two lazily loaded name lists,
 * and map bitmaps and rects from photo size to preview size and rotation.
 */
package com.oplus.gallery.pictureeditorpage.app.watermark.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.util.Size

import com.oplus.aiunit.vision.CameraAddressUpdateListener
import com.oplus.aiunit.vision.WatermarkBitmapCallback
import com.oplus.aiunit.vision.WatermarkRectObserver
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.location.camera.CameraDetailsHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.geo.GPS
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.text.CustomInfoTextUtil
import com.oplus.gallery.framework.abilities.editing.IEditingAbility
import com.oplus.gallery.framework.abilities.editing.bootstrap.IAlgoBootstrapConfig
import com.oplus.gallery.framework.abilities.editing.bootstrap.IAlgoConst
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.session.IEditingSession
import com.oplus.gallery.framework.abilities.editing.sink.DefaultBitmapSink
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.framework.abilities.editing.track.IAvTrack
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.framework.abilities.watermark.IWatermarkAbility
import com.oplus.gallery.framework.abilities.watermark.IWatermarkFileOperator
import com.oplus.gallery.framework.abilities.watermark.IWatermarkMasterAbility
import com.oplus.gallery.framework.abilities.watermark.file.AiWatermarkMasterParams
import com.oplus.gallery.framework.abilities.watermark.file.SubWatermarkType
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkDevice
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkParams
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.framework.abilities.watermark.masterextend.AiWatermarkFileExtendInfo
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkDisplayRectUtils
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkMasterInfoUtils
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.utils.WatermarkStyleDataProcessor
import com.oplus.gallery.pictureeditorpage.frame.data.MediaItemEntry
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkAddressBean

import kotlin.jvm.internal.Ref
import kotlin.math.max

import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Holds no mutable state; the only shared data are the two lazy device-name lists, each loaded
 * once on first use.
 */
object WatermarkInfoEditorUtil {

    private const val TAG = "WatermarkInfoEditorUtil"

    /**
     * The callback always runs on AppScope, even when setup fails. If the application is not a
     * GalleryApplication or no session is created, it gets three nulls. If the record's effect
     * name is unknown, no usage exists, so both rects are null but a bitmap is still requested
     * from the session.
     */
    @JvmStatic
    fun addWatermarkMasterAsync(
        context: Context,
        inputBitmap: Bitmap,
        watermarkRecord: OperatingRecord,
        callback: (Bitmap?, RectF?, RectF?) -> Unit
    ) {
        val application = context.applicationContext as? GalleryApplication
        // Declared as a var outside the session block because it is assigned inside the effect
        // lambda and read later by the coroutine.
        var usage: IAvEffectUsage? = null
        val editingAbility = application?.getAppAbility(IEditingAbility::class.java)
        // The bootstrap config registers only the watermark effect, so this session can only run
        // that effect.
        val session = editingAbility?.createSession(
            config = WatermarkAlgoBootstrapConfig(),
            onConfigure = {
                isForeground = true
                setLongPhotoMinRatio(4f)
                setPhotoMaxLength(Config.Render.getMaxTextureSize())
            }
        )
        session?.let {
            // The clip binds the input bitmap asset to the track, and the effect below is attached
            // to that clip.
            val track = it.editor.addTrack("watermarkTrack", IAvTrack.AvTrackType.VIDEO)
            val asset = it.editor.addAsset(inputBitmap)
            val clip = it.editor.addClip(track, asset)
            // 通过特效名获取AvEffect
            val effect = AvEffect.getEffect(watermarkRecord.effectName)

            // 配置并运行Usage
            effect?.let { effectValue ->
                usage = it.editor.addEffect(
                    clip,
                    effectValue,
                    usageScope = {
                        val slices = watermarkRecord.split()
                        for (curSlice in slices) {
                            // For each slice, the matching supported video effect supplies the
                            // argument descriptors; if no effect name matches, algoArgs stays null
                            // and argumentsForAlgo is still called with null.
                            var algoArgs: List<AvEffect.Argument>? = null
                            it.effectManager.supportedVideoEffects().find {
                                it.effect.name == curSlice.effectName
                            }?.let {
                                algoArgs = it.supportedArguments()
                            }
                            val argPairs = curSlice.argumentsForAlgo(algoArgs)
                            // All slices write their arguments into this one usage scope, in slice
                            // order.
                            argPairs.forEach { (argName, argValue) ->
                                setArg(argName, argValue)
                            }
                        }
                    }
                )
            }
        }
        // Each async is awaited right away, so the rect wait finishes before the bitmap sink is
        // registered; the two steps run in sequence, not in parallel.
        AppScope.launch {
            // 获取水印显示Rect以及渲染图
            val rectPair = usage?.let { async { getDisplayRectF(it) } }?.await()
            // The sink is sized to the input bitmap, so the rendered frame has the same dimensions
            // as the source.
            val captureBitmap = session?.let {
                async { getWatermarkBitmap(Size(inputBitmap.width, inputBitmap.height), it) }
            }?.await()
            // The caller gets a copy of the received bitmap with the same config and mutability,
            // and the session is closed only after the callback returns.
            callback(
                captureBitmap?.copy(captureBitmap.config, captureBitmap.isMutable),
                rectPair?.first,
                rectPair?.second
            )

            // 用完后关闭会话
            session?.let { editSession ->
                (context.applicationContext as? GalleryApplication)?.getAppAbility(IEditingAbility::class.java)
                    ?.closeSession(editSession.sessionId)
            }
        }
    }

    /**
     * Suspends until WatermarkRectObserver resumes the continuation. The ref is filled after
     * construction so the observer holds a handle to its own instance. One observer is registered
     * for both the image and the overlay display-rect keys. No cancellation handler is installed
     * here.
     */
    private suspend fun getDisplayRectF(usage: IAvEffectUsage): Pair<RectF?, RectF?> {
        return suspendCancellableCoroutine { continuation ->
            val startTime = System.currentTimeMillis()
            val observerRef = Ref.ObjectRef<IAvEffectUsage.ValueObserver?>()
            val observer = WatermarkRectObserver(continuation, observerRef, startTime, usage)
            observerRef.element = observer
            usage.addValueObserver("key_ai_master_image_display_rect", observer)
            usage.addValueObserver("key_ai_master_overlay_display_rect", observer)
        }
    }

    /**
     * Suspends until WatermarkBitmapCallback resumes the continuation with the frame. The sink is
     * registered as a once-frame bitmap sink, and sinkRef gives the callback access to the sink
     * instance created here.
     */
    private suspend fun getWatermarkBitmap(size: Size, session: IEditingSession): Bitmap? {
        return suspendCancellableCoroutine { continuation ->
            val startTime = System.currentTimeMillis()
            val sinkRef = Ref.ObjectRef<IAvSink?>()
            val sink = DefaultBitmapSink(
                size.width, size.height,
                onBitmapReceive = WatermarkBitmapCallback(continuation, sinkRef, startTime, session)
            )
            sinkRef.element = sink
            session.config.sinkConfig.addAsOnceFrameSink(IAvSink.AvSinkType.BITMAP, sink)
        }
    }

    /**
     * Builds the editor's WatermarkInfo from the file operator's info through a chain of immutable
     * copies: it fills content, rebuilds the device, decodes custom text and loads the AI master
     * params. Each step reads the result of the previous copy, so the order matters; for example,
     * the Hassel check uses the device name resolved in the content step.
     */
    @JvmStatic
    fun getWatermarkInfo(
        operator: IWatermarkFileOperator, entry: MediaItemEntry,
        ability: IWatermarkAbility, item: MediaItem
    ): WatermarkInfo {
        var watermarkInfo = operator.watermarkInfo
        // The content step runs only when content exists; otherwise content stays null and every
        // later deviceName read falls back to an empty string.
        val content = watermarkInfo.content?.let { content ->
            val location = doubleArrayOf(watermarkInfo.params?.latitude ?: 0.0, watermarkInfo.params?.longitude ?: 0.0)
            // Uses the params coordinates when GPS considers them valid. Otherwise it keeps the
            // content's own array, or a NaN pair when that is null. Missing params become 0.0
            // before the check.
            val locationArray = if (!GPS.isLatLngValid(location)) {
                content.locationArray ?: doubleArrayOf(Double.NaN, Double.NaN)
            } else {
                location
            }
            val device = watermarkInfo.device
            // Priority is a non-blank device name first, then a non-blank content name, then an
            // empty string with a warning.
            val deviceName = if (device?.deviceName.isNullOrBlank()) {
                if (content.deviceName.isNullOrBlank()) {
                    GLog.w(TAG, "[updateContent] extended and exif deviceName are null or empty.")
                    ""
                } else {
                    content.deviceName
                }
            } else {
                device?.deviceName
            }
            GLog.d(TAG, "[updateContent]  deviceName is $deviceName")
            var time = content.time
            // The capture time is filled from the media entry only when content has no time and
            // the entry's timestamp is positive.
            if (time.isNullOrEmpty() && entry.dateTakenInMs > 0) {
                time = TimeUtils.getWatermarkTime(ContextGetter.context, entry.dateTakenInMs)
            }
            content.copy(
                deviceName = deviceName, time = time,
                locationArray = locationArray
            )
        }
        watermarkInfo = watermarkInfo.copy(content = content)
        var isHasselDevicePhoto = false
        // 媒体类型 1 为图片
        if (item.mediaType == 1) {
            // The tag-flag check is only asked for items whose media type equals 1; any other type
            // leaves this flag false.
            isHasselDevicePhoto = ability.isHasselDevicePhoto(item.tagFlags)
        }
        // A null cloud list makes this null, which the check below treats as false.
        val isHasselDeviceFromCloudList = hasselDeviceNames?.contains(watermarkInfo.content?.deviceName.orEmpty())
        // Matching is a case-insensitive substring test, not a true prefix test: a listed entry
        // "ab" excludes the name "X AB 1".
        val hasNotHasselDevicePrefix = notHasselDeviceNamePrefixes
            .any { prefix -> watermarkInfo.content?.deviceName.orEmpty().lowercase().contains(prefix.lowercase()) }
        // The exclusion list overrides both positive sources: a name in the cloud list that
        // contains an excluded entry still yields false.
        val isHasselDevice = (isHasselDeviceFromCloudList == true || isHasselDevicePhoto) && !hasNotHasselDevicePrefix
        val deviceName = watermarkInfo.content?.deviceName
            ?: ""
        // The device is rebuilt with the resolved flag and name. The existing sub-watermark type
        // is kept, or the default value is used when there is no device.
        watermarkInfo = watermarkInfo.copy(
            device = WatermarkDevice(isHasselDevice, deviceName,
                watermarkInfo.device?.subWatermarkType ?: SubWatermarkType.SUB_WATERMARK_DEFAULT.value))
        // The custom text is stored with unicode escapes and is converted to plain text here; a
        // null info leaves customInfo unchanged.
        watermarkInfo.customInfo?.let {
            it.info?.let { oriInfo ->
                watermarkInfo = watermarkInfo.copy(customInfo = it.copy(info = CustomInfoTextUtil.unicodeToString(oriInfo)))
            }
        }
        val aiMasterExtendInfo = watermarkInfo.aiWatermarkFileExtendInfo
        var pendingParams: AiWatermarkMasterParams? = null
        // Params are loaded only when the info reports an AI master watermark, extend info exists,
        // the style id resolves and the ability loads it. In every other case pendingParams stays
        // null.
        if (watermarkInfo.hasAiMasterWatermark() && aiMasterExtendInfo != null) {
            val style = WatermarkStyleDataProcessor.getStyleSource(aiMasterExtendInfo.styleId)
            if (style != null) {
                val watermarkAbility = (ContextGetter.context.applicationContext as? GalleryApplication)
                    ?.getAppAbility(IWatermarkMasterAbility::class.java)
                // The master ability is used through use, so it is closed once loading and
                // processing finish.
                pendingParams = watermarkAbility?.use { masterAbility ->
                    val result = masterAbility.newWatermarkStyleLoader().loadStyleSync(style)
                    if (result != null) {
                        val (masterStyle, masterStyleData) = result
                        // First merges the file's extend data into the loaded style data, then
                        // rewrites network resource URLs to local file paths, then applies the
                        // device-name suffix. The suffix step is skipped when there is no device
                        // name or no suffix is derived.
                        WatermarkStyleDataProcessor.mergeExtenderStyleDataToDefaultStyle(
                            masterStyle, masterStyleData,
                            masterStyleData.edit(), aiMasterExtendInfo
                        )
                        WatermarkStyleDataProcessor.changeResourceNetUrlToFilePath(masterStyleData)
                        watermarkInfo.content?.deviceName?.let { deviceName ->
                            val suffix = WatermarkMasterInfoUtils.getDeviceNameSuffix(deviceName)
                            suffix?.let {
                                WatermarkStyleDataProcessor.changeDeviceNameAndSuffix(it, masterStyleData)
                            }
                        }
                        // The JSON object and style both come from the loaded style after the
                        // steps above, and the image rect comes from the file's extend info.
                        AiWatermarkMasterParams(
                            styleId = aiMasterExtendInfo.styleId,
                            styleJsonObject = result.first.toJsonObject(),
                            watermarkMasterStyle = result.first, imageDisplayRectF = aiMasterExtendInfo.imageDisplayRect
                        )
                    } else {
                        null
                    }
                }
            }
        }
        // The params are always overwritten, so any existing aiWatermarkMasterParams becomes null
        // when loading did not succeed.
        return watermarkInfo.copy(aiWatermarkMasterParams = pendingParams)
    }

    /**
     * Returns null unless the pattern is normal and the photo size is known. Otherwise it scales
     * the capture bitmap by preview long side over photo long side and then rotates it. For a
     * 1080x1440 preview and a 3000x4000 photo, the scale is 1440/4000 = 0.36.
     */
    @JvmStatic
    fun updateCaptureBitmap(
        watermarkInfo: WatermarkInfo,
        rotation: Int,
        preview: Bitmap,
        captureBitmap: Bitmap?
    ): Bitmap? {
        if (watermarkInfo.params?.pattern != WatermarkPattern.PATTERN_NORMAL) {
            return null
        }
        val photoSize = watermarkInfo.photoSize ?: return null
        val actualPhotoLength = max(photoSize.width, photoSize.height)

        val origin = max(preview.width, preview.height).toFloat() /
                max(photoSize.width, photoSize.height)
        val processCaptureBitmap = if (origin != 1f) {
            BitmapUtils.resizeBitmapByScale(captureBitmap, origin, true, false)
        } else {
            captureBitmap
        }
        return BitmapUtils.rotateBitmap(processCaptureBitmap, rotation, true)
    }

    /**
     * Address resolution starts only for a valid location array; otherwise updateLocation is never
     * called.
     */
    @JvmStatic
    fun updateLocation(watermarkInfo: WatermarkInfo, updateLocation: (WatermarkAddressBean, String?) -> Unit) {
        val locationArray = watermarkInfo.content?.locationArray
        if (GPS.isLatLngValid(locationArray)) {
            CameraDetailsHelper.resolveAddressWithCamera(
                ContextGetter.context, locationArray,
                CameraAddressUpdateListener(updateLocation, 1)
            )
        }
    }

    /**
     * For the normal pattern, the display rect is rotated into photo space and then divided by
     * photo long side over preview long side. With a 4000 px photo side and a 1000 px preview side
     * the ratio is 4, so a left of 400 becomes 100. Other patterns only update the rotation.
     */
    @JvmStatic
    fun updateParams(params: WatermarkParams, rotation: Int, photoSize: Size, preview: Bitmap): WatermarkParams {
        if (params.pattern == WatermarkPattern.PATTERN_NORMAL) {
            val displayRect = WatermarkDisplayRectUtils.calculateRotatedRect(params.displayRect, rotation, photoSize)
            val actualPhotoLength = max(photoSize.width, photoSize.height)
            val origin = actualPhotoLength.toFloat() / max(preview.width, preview.height)
            val scaledDisplayRect = RectF()
            if (origin != 1f) {
                scaledDisplayRect.left = displayRect.left / origin
                scaledDisplayRect.top = displayRect.top / origin
                scaledDisplayRect.right = displayRect.right / origin
                scaledDisplayRect.bottom = displayRect.bottom / origin
            } else {
                scaledDisplayRect.set(displayRect)
            }
            GLog.d(TAG, "[updateParams]rotation:$rotation, " + "rotatedRect:$displayRect,photoSize:$photoSize")
            // Rotation accumulates modulo 360: 270 + 180 gives 90.
            return params.copy(displayRect = scaledDisplayRect, rotation = (params.rotation + rotation) % 360)
        }
        return params.copy(rotation = (params.rotation + rotation) % 360)
    }

    /**
     * Overlay-only watermarks rescale the first bitmap's overlay rect, and frame-only watermarks
     * rescale the image rect. If neither applies, or the overlay rect is missing, params is
     * returned unchanged; a null params stays null.
     */
    @JvmStatic
    fun updateAiMasterParams(
        extendInfo: AiWatermarkFileExtendInfo?, params: AiWatermarkMasterParams?,
        rotation: Int, photoSize: Size, previewBitmapSize: Size
    ): AiWatermarkMasterParams? {
        if (extendInfo?.isOnlyOverlay() == true) {
            val overlayDisplayRect = extendInfo.bitmaps?.get(0)
                ?.overlayDisplayRectF
            overlayDisplayRect?.let {
                return params?.copy(
                    overlayDisplayRectF =
                    WatermarkDisplayRectUtils.calculateFinalScaleRect(it, rotation, photoSize, previewBitmapSize)
                )
            }
        } else if (extendInfo?.isOnlyFrameWatermark() == true) {
            return params?.copy(
                imageDisplayRectF =
                WatermarkDisplayRectUtils.calculateFinalScaleRect(
                    extendInfo.imageDisplayRect, rotation, photoSize, previewBitmapSize
                )
            )
        }
        return params
    }

    // 云控下发的哈苏机型列表
    private val hasselDeviceNames by lazy {
        // Returns null when the config entry is missing or is not a List. Only the List type is
        // checked, not the element type.
        ConfigAbilityWrapper.getObject("cloud_hassel_devices") as? List<String>
    }

    // 非哈苏机型的机型名前缀
    private val notHasselDeviceNamePrefixes by lazy {
        // Entries from this array are matched as case-insensitive substrings in getWatermarkInfo.
        ContextGetter.context.resources
            .getStringArray(com.oplus.gallery.basebiz.R.array.not_hassel_device_prefixes_list)
    }

    /**
     * Bootstrap config for the render session: it adds only the watermark effect and removes or
     * updates nothing.
     */
    class WatermarkAlgoBootstrapConfig : IAlgoBootstrapConfig, IAlgoConst {
        /**
         * The algo key is built by formatAlgoInfoKey from the vendor, plugin name, the number 1,
         * the "cpu" string and the plugin provider class name.
         */
        override fun onSetupAdd(): Map<AvEffect, String> {
            return mapOf(
                AvEffect.WatermarkEffect to formatAlgoInfoKey(
                    "oppo",
                    "watermark_plugin",
                    1,
                    "cpu",
                    "com.oplus.tbluniformeditor.plugins.watermark.provider.WatermarkPluginMetaProvider",
                )
            )
        }

        override fun onSetupRemove(): Set<AvEffect> {
            return emptySet()
        }

        override fun onSetupUpdate(): Map<AvEffect, String> {
            return emptyMap()
        }
    }
}
