/*
 * Reports watermark edits to the tracker. trackWatermarkData reads the pack's watermark params and
 * sends one 2006025011 event, whose properties depend on the pattern. It then always calls
 * trackPrivacyWatermarkData, which acts only for the privacy pattern and sends a 2006025012 event
 * from a coroutine on the IO dispatcher. trackWatermarkError reuses the 2006025011 event id. Every
 * event goes through createTrack, and each builder block ends with save.
 */
package com.oplus.gallery.pictureeditorpage.app.watermark.track

import androidx.annotation.WorkerThread
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.framework.abilities.watermark.IWatermarkAbility
import com.oplus.gallery.framework.abilities.watermark.file.PrivacyWatermarkStyle
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkImagePack
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper
import com.oplus.gallery.standard_lib.app.TrackScope
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object WatermarkTrackHelper {
    // Property keys of the watermark edit event (2006025011).
    private const val EXTRA_EDIT_FROM = "edit_from"
    private const val EXTRA_EDIT_TYPE = "edit_type"
    private const val EXTRA_WATERMARK_PATTERN = "watermark_pattern"
    private const val EXTRA_WATERMARK_VALID = "watermark_valid"
    private const val EXTRA_WATERMARK_DEVICE_VISIBILITY = "watermark_device_visibility"
    private const val EXTRA_WATERMARK_LOCATION_VISIBILITY = "watermark_location_visibility"
    private const val EXTRA_WATERMARK_TIME_VISIBILITY = "watermark_time_visibility"
    private const val EXTRA_WATERMARK_TEXT_SIZE = "watermark_text_size"
    private const val EXTRA_WATERMARK_POSITION = "watermark_position"


    @JvmStatic
    fun trackWatermarkData(editType: Int, imagePack: WatermarkImagePack, editFrom: Int) {
        // When the pack has no params, nothing is reported at all, because the privacy call at the
        // end also returns early on a null pattern.
        when (val watermarkParams = imagePack.watermarkParams) {
            null -> Unit
            else -> when (watermarkParams.pattern) {
                WatermarkPattern.PATTERN_NORMAL -> {
                    // Booleans are sent as 1 or 0 ints. watermark_valid is 1 only when the pack
                    // info exists and has customInfo, so a null info gives 0.
                    val hasCustomInfo = if (imagePack.info?.customInfo == null) 0 else 1
                    val showDevice = if (watermarkParams.showDevice) 1 else 0
                    val showLocation = if (watermarkParams.showLocation) 1 else 0
                    val showTime = if (watermarkParams.showTime) 1 else 0
                    val textSize = watermarkParams.textSize
                    val position = watermarkParams.position
                    createTrack("2006025011") {
                        it.putProperty(EXTRA_EDIT_FROM, editFrom)
                        it.putProperty(EXTRA_EDIT_TYPE, editType)
                        it.putProperty(EXTRA_WATERMARK_PATTERN, WatermarkPattern.PATTERN_NORMAL.ordinal)
                        it.putProperty(EXTRA_WATERMARK_VALID, hasCustomInfo)
                        it.putProperty(EXTRA_WATERMARK_DEVICE_VISIBILITY, showDevice)
                        it.putProperty(EXTRA_WATERMARK_LOCATION_VISIBILITY, showLocation)
                        it.putProperty(EXTRA_WATERMARK_TIME_VISIBILITY, showTime)
                        it.putProperty(EXTRA_WATERMARK_TEXT_SIZE, textSize)
                        it.putProperty(EXTRA_WATERMARK_POSITION, position)
                        it.save()
                    }
                }
                // The frame and spring festival patterns send only source, type and pattern
                // ordinal, without the visibility, text size and position fields.
                WatermarkPattern.PATTERN_FRAME -> createTrack("2006025011") {
                    it.putProperty(EXTRA_EDIT_FROM, editFrom)
                    it.putProperty(EXTRA_EDIT_TYPE, editType)
                    it.putProperty(EXTRA_WATERMARK_PATTERN, imagePack.watermarkParams?.pattern?.ordinal ?: WatermarkPattern.PATTERN_FRAME.ordinal)
                    it.save()
                }
                WatermarkPattern.PATTERN_SPRING_FESTIVAL -> createTrack("2006025011") {
                    it.putProperty(EXTRA_EDIT_FROM, editFrom)
                    it.putProperty(EXTRA_EDIT_TYPE, editType)
                    it.putProperty(EXTRA_WATERMARK_PATTERN, imagePack.watermarkParams?.pattern?.ordinal ?: WatermarkPattern.PATTERN_FRAME.ordinal)
                    it.save()
                }
                else -> Unit
            }
        }
        // Runs for every pattern. The privacy pattern falls into the else branch above, so a
        // privacy edit produces only the 2006025012 event and never a 2006025011 event.
        trackPrivacyWatermarkData(imagePack, editType)
    }

    @JvmStatic
    fun trackPrivacyWatermarkData(imagePack: WatermarkImagePack, editType: Int) {
        if (imagePack.watermarkParams?.pattern != WatermarkPattern.PATTERN_PRIVACY) {
            return
        }
        // A privacy pattern without privacy params in the pack info sends nothing.
        val privacyWatermarkParams = imagePack.info?.privacyWatermarkParams ?: return
        // The report runs in TrackScope on Dispatchers.IO, so this method returns before the event
        // is saved. It also keeps createTrack, which is marked WorkerThread, off the caller's
        // thread.
        TrackScope.launch(Dispatchers.IO) {
            val application = ContextGetter.context.applicationContext as? GalleryApplication
            // The privacy ability is only opened for the duration of the report and closed afterwards
            application?.getAppAbility(IWatermarkAbility::class.java)?.newPrivacyWatermarkAbility()?.use {
                // No event is sent if the context is not a GalleryApplication or the ability
                // cannot be obtained. A missing file path is passed to the label lookup as an
                // empty path, and null labels become an empty string. edit_flag is 1 only when
                // editType is 0.
                trackPrivacyWatermarkOperation(
                    getPrivacyStyleString(privacyWatermarkParams.style),
                    PictureEditTrackHelper.getPhotoLabels(imagePack.mediaItem?.filePath ?: "", ContextGetter.context) ?: "",
                    if (editType == 0) 1 else 0
                )
            }
        }
    }

    @JvmStatic
    fun trackWatermarkError(errorType: Int, errorMsg: String, watermarkType: WatermarkPattern) {
        // Errors share the edit event id but carry error_type, error_msg and the pattern ordinal
        // as watermark_type instead of the edit properties.
        createTrack("2006025011") {
            it.putProperty("error_type", errorType)
            it.putProperty("error_msg", errorMsg)
            it.putProperty("watermark_type", watermarkType.ordinal)
            it.save()
        }
    }

    /**
     * The when is exhaustive over the style enum, so a new style will not compile until it is
     * mapped to the string sent as privacy_style.
     */
    private fun getPrivacyStyleString(style: PrivacyWatermarkStyle): String = when (style) {
        PrivacyWatermarkStyle.REGISTER -> "register"
        PrivacyWatermarkStyle.APPLY_CERTIFICATE -> "apply_certificate"
        PrivacyWatermarkStyle.CUSTOM -> "custom"
    }

    private fun trackPrivacyWatermarkOperation(style: String, photoLabels: String, editFlag: Int) {
        createTrack("2006025012") {
            it.putProperty("privacy_style", style)
            it.putProperty("photo_labels", photoLabels)
            it.putProperty("edit_flag", editFlag)
            it.save()
        }
    }

    /**
     * Wraps createSingleTrack with the fixed type 2006025. The block receives the SingleTrack to
     * fill in and must call save itself, as every caller here does.
     */
    @WorkerThread
    fun createTrack(eventId: String, @WorkerThread block: (SingleTrack) -> Unit) {
        Tracker.trackStore.createSingleTrack(event = eventId, type = "2006025", block = block)
    }
}
