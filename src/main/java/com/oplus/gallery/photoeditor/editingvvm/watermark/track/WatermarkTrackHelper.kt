/*
 * Sends watermark tracking events: which watermark pattern and settings were saved, watermark
 * errors, and privacy-watermark operations. trackWatermarkData is the entry point for a saved
 * watermark. It sends the event for the watermark's pattern, or a none event when there is no info
 * or params, and separately launches a privacy report. Every event ends in submitTrack, which asks
 * Tracker.trackStore for a single track under APP_ID and fills it through the given block. The
 * object holds no mutable state, only constant event ids and property keys.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark.track

import androidx.annotation.WorkerThread
import com.oplus.aiunit.vision.ClickTrackAction
import com.oplus.aiunit.vision.PrivacyWatermarkTrackCoroutine
import com.oplus.aiunit.vision.SpringFestivalTrackLambda
import com.oplus.aiunit.vision.WatermarkStyleNoneTrackAction
import com.oplus.aiunit.vision.WatermarkStyleTracker
import com.oplus.aiunit.vision.WatermarkTrackProperties
import com.oplus.aiunit.vision.WatermarkTrackPropertiesSetter
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.framework.abilities.watermark.file.PrivacyWatermarkStyle
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkElement
import com.oplus.gallery.standard_lib.app.TrackScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object WatermarkTrackHelper {

    /**
     * 文字相关微水印埋点事件id
     */
    private const val TEXT_APP_EVENT_ID = "2006025011"

    /**
     * 隐私水印操作埋点事件id
     */
    private const val PRIVACY_APP_EVENT_ID = "2006025012"

    /**
     * 产品ppid
     */
    private const val APP_ID = "2006025"

    /**
     * 水印错误原因
     */
    private const val KEY_ERROR_TYPE = "error_type"

    /**
     * 具体错误信息
     */
    private const val KEY_ERROR_MSG = "error_msg"

    /**
     * 微水印样式
     */
    private const val KEY_WATERMARK_TYPE = "watermark_type"

    /**
     * Sends at most one pattern event per call. Null info or null params send the none event;
     * PATTERN_NORMAL, FRAME, SPRING_FESTIVAL and AI_MASTER go to their builders; any other pattern
     * sends nothing. Pattern events are submitted on the calling thread, but the privacy report is
     * launched in TrackScope on Dispatchers.IO, so it may finish after this method returns.
     */
    @JvmStatic
    fun trackWatermarkData(
        kmsDefaultToggleState: Int,
        watermarkInfo: WatermarkInfo?,
        processSource: Int,
        filePath: String,
    ) {
        val watermarkParams = watermarkInfo?.params
        // Both checks are needed because the normal builder dereferences params with !!, so
        // passing info with null params would throw there.
        if (watermarkInfo != null && watermarkParams != null) {
            when (watermarkParams.pattern) {
                WatermarkPattern.PATTERN_NORMAL -> {
                    // The watermark pattern is normal.
                    trackWatermarkNormalData(
                        kmsDefaultToggleState,
                        watermarkInfo,
                        processSource,
                    )
                }

                WatermarkPattern.PATTERN_FRAME -> {
                    // The watermark pattern is frame.
                    trackWatermarkFrameData(
                        kmsDefaultToggleState,
                        watermarkInfo,
                        processSource,
                    )
                }

                WatermarkPattern.PATTERN_SPRING_FESTIVAL -> {
                    // The watermark pattern is spring festival.
                    trackWatermarkFramePatternData(
                        kmsDefaultToggleState,
                        watermarkInfo,
                        processSource,
                    )
                }

                WatermarkPattern.PATTERN_AI_MASTER -> {
                    // The watermark pattern is AI master.
                    trackAIWatermarkMasterData(
                        kmsDefaultToggleState,
                        watermarkInfo,
                        processSource,
                    )
                }

                else -> {}
            }
        } else {
            trackWatermarkNoneData()
        }

        // 水印隐私保护信息上报
        if (watermarkInfo != null) {
            watermarkInfo.privacyWatermarkParams?.let {
                TrackScope.launch(
                    Dispatchers.IO,
                    block = PrivacyWatermarkTrackCoroutine(
                        it,
                        filePath,
                        kmsDefaultToggleState,
                        null,
                    )
                )
            }
        }
    }

    /**
     * Maps each of the three PrivacyWatermarkStyle values to its lowercase tracking name. The when
     * is exhaustive, so a new enum value will not compile until it is mapped here.
     */
    internal fun getPrivacyStyleString(style: PrivacyWatermarkStyle): String {
        return when (style) {
            PrivacyWatermarkStyle.REGISTER -> "register"
            PrivacyWatermarkStyle.APPLY_CERTIFICATE -> "apply_certificate"
            PrivacyWatermarkStyle.CUSTOM -> "custom"
        }
    }

    /**
     * This is the only sender under PRIVACY_APP_EVENT_ID. The click action receives the style
     * string, the operation name and the toggle state.
     */
    internal fun trackPrivacyWatermarkOperation(
        privacyStyle: String,
        operation: String,
        kmsDefaultToggleState: Int,
    ) {
        submitTrack(
            PRIVACY_APP_EVENT_ID,
            ClickTrackAction(
                privacyStyle,
                operation,
                kmsDefaultToggleState,
            )
        )
    }

    private fun trackWatermarkFramePatternData(
        kmsDefaultToggleState: Int,
        watermarkInfo: WatermarkInfo,
        processSource: Int,
    ) {
        submitTrack(
            TEXT_APP_EVENT_ID,
            SpringFestivalTrackLambda(
                kmsDefaultToggleState,
                processSource,
                watermarkInfo,
            )
        )
    }

    private fun trackWatermarkFrameData(
        kmsDefaultToggleState: Int,
        watermarkInfo: WatermarkInfo,
        processSource: Int,
    ) {
        submitTrack(
            TEXT_APP_EVENT_ID,
            WatermarkTrackProperties(
                kmsDefaultToggleState,
                processSource,
                watermarkInfo,
            )
        )
    }

    /**
     * Encodes presence as 0 or 1: a non-null customInfo gives 1, and each show flag gives 1 when
     * set. Text size and position are sent as enum ordinals, so reordering those enums changes the
     * reported numbers. Relies on params being non-null, which trackWatermarkData checks first.
     */
    private fun trackWatermarkNormalData(
        kmsDefaultToggleState: Int,
        watermarkInfo: WatermarkInfo,
        processSource: Int,
    ) {
        val watermarkDevice = watermarkInfo.customInfo
        submitTrack(
            TEXT_APP_EVENT_ID,
            WatermarkTrackPropertiesSetter(
                kmsDefaultToggleState,
                processSource,
                if (watermarkDevice == null) 0 else 1,
                if (watermarkInfo.params!!.showDevice) 1 else 0,
                if (watermarkInfo.params!!.showLocation) 1 else 0,
                if (watermarkInfo.params!!.showTime) 1 else 0,
                watermarkInfo.params!!.textSize.ordinal,
                watermarkInfo.params!!.position.ordinal
            )
        )
    }

    /**
     * Sends nothing when kmsDefaultToggleState is 1 or the AI master style is null.
     */
    private fun trackAIWatermarkMasterData(
        kmsDefaultToggleState: Int,
        watermarkInfo: WatermarkInfo,
        processSource: Int,
    ) {
        // case not send track
        if (kmsDefaultToggleState == 1) {
            return
        }
        val watermarkStyle = watermarkInfo.aiWatermarkMasterParams?.watermarkMasterStyle
        if (watermarkStyle != null) {
            var watermarkType = 0
            // Maps the background to a type code. backgroundType 0 with color exactly "#FFFFFF"
            // gives 1, and type 0 with any other or null color gives 2. Type 1 gives 3, and a null
            // background or any other type gives 0. The comparison is case-sensitive, so "#ffffff"
            // gives 2.
            watermarkType = when (watermarkStyle.background?.backgroundType) {
                0 -> {
                    if (watermarkStyle.background?.color == "#FFFFFF") {
                        1
                    } else {
                        2
                    }
                }

                1 -> {
                    3
                }

                else -> {
                    0
                }
            }
            val textSource = mutableListOf<Int>()
            val textStyle = mutableListOf<String>()
            // 收集所有bitmap中text、image和group元素的属性
            watermarkStyle.bitmaps.forEach { bitmapInfo ->
                val elements = mutableListOf<WatermarkElement>().apply {
                    // For each bitmap, text, image and group elements are appended in that order,
                    // so the joined lists follow bitmap order first and element kind second.
                    addAll(bitmapInfo.findSpecificTypeElements("text"))
                    addAll(bitmapInfo.findSpecificTypeElements("image"))
                    addAll(bitmapInfo.findGroupElements())
                }
                elements.forEach { element ->
                    element.content?.let {
                        // Every element with content adds one entry, using -1 when textSource is
                        // null. A resource name is added only when it is non-null, so the two
                        // lists can differ in length and their positions need not line up.
                        textSource.add(it.textSource ?: -1)
                        it.bitmapResName?.let { name -> textStyle.add(name) }
                    }
                }
            }

            // For example, textSource values 2, null and 5 give "2,-1,5"; an empty list gives an
            // empty string.
            val txtSource = textSource.joinToString(separator = ",")
            val txtStyle = textStyle.joinToString(separator = ",")
            submitTrack(
                TEXT_APP_EVENT_ID,
                WatermarkStyleTracker(
                    watermarkStyle,
                    watermarkType,
                    txtSource,
                    txtStyle
                )
            )
        }
    }

    /**
     * Sent when trackWatermarkData has no info or no params. WatermarkStyleNoneTrackAction is
     * passed as an object, not constructed.
     */
    private fun trackWatermarkNoneData() {
        submitTrack(TEXT_APP_EVENT_ID, WatermarkStyleNoneTrackAction)
    }

    /**
     * 水印错误上报
     * @param errorType 水印错误原因
     * @param errorMsg 获取水印产生异常时候的具体日志信息
     * @param imageInfo 当前设置的水印信息
     */
    @JvmStatic
    fun trackWatermarkError(errorType: Int, errorMsg: String, imageInfo: WatermarkInfo?) {
        // Error type and message are always put. The watermark type is added only when info,
        // params and pattern are all non-null, using the pattern's ordinal. save() is called last,
        // after all properties are set.
        submitTrack(TEXT_APP_EVENT_ID) { track ->
            track.putProperty(KEY_ERROR_TYPE, errorType)
            track.putProperty(KEY_ERROR_MSG, errorMsg)
            imageInfo?.params?.pattern?.let {
                it.ordinal.also { watermark ->
                    track.putProperty(KEY_WATERMARK_TYPE, watermark)
                }
            }
            track.save()
        }
    }

    @WorkerThread
    fun submitTrack(
        secEventId: String,
        @WorkerThread propertiesAction: (singleTrack: SingleTrack) -> Unit
    ) {
        // The event id varies per call, while the type is always APP_ID. The block receives the
        // created SingleTrack and must set its properties there.
        Tracker.trackStore.createSingleTrack(
            event = secEventId,
            type = APP_ID,
            block = propertiesAction
        )
    }
}
