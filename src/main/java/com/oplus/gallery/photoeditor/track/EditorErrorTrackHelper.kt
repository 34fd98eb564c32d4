/*
 * Reports photo-editor errors to the tracking store and builds snapshots of device state and image
 * metadata. trackEditException first turns the editing strategy id into a page number. If the id
 * has no mapping, it logs an error and stops. Otherwise it launches a coroutine in TrackScope that
 * works out a flow flag and creates one single track whose properties are filled by
 * EditErrorTrackFiller. getEditDeviceInfo and getEditPhoneInfo each build a fresh object on every
 * call and share no state.
 */
package com.oplus.gallery.photoeditor.track

import com.oplus.aiunit.vision.EditDeviceInfo
import com.oplus.aiunit.vision.EditErrorTrackFiller
import com.oplus.aiunit.vision.EditPhoneInfo
import com.oplus.gallery.business_lib.model.data.base.MediaDetails
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.math.MathUtil.toScale
import com.oplus.gallery.foundation.util.systemcore.ActivityManagerUtils
import com.oplus.gallery.foundation.util.systemcore.BatteryStatusUtil
import com.oplus.gallery.foundation.util.systemcore.TemperatureUtil
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.standard_lib.app.TrackScope
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.launch

object EditorErrorTrackHelper {

    private const val TAG = "PhotoEditTrackHelper"

    /**
     * 文件路径最多保留的末尾字符数
     */
    private const val MAX_FILE_PATH_LENGTH = 100

    /**
     * 统计异常错误
     * */
    @JvmStatic
    fun trackEditException(
        type: Int,
        code: Int,
        msg: String,
        strategyId: Int,
        mediaItem: MediaItem,
    ) {
        // Several strategy ids share a page number: the three eliminate ids give 30, both
        // quality-enhance ids and the specific one give 31, the deblur pair gives 32, the
        // dereflection pair 33 and the two watermark ids 11; any id not listed gives -1.
        val pageId = when (strategyId) {
            R.id.strategy_editing_page -> 0
            R.id.strategy_border -> 12
            R.id.strategy_filter -> 3
            R.id.strategy_beauty -> 6
            R.id.strategy_text -> 7
            R.id.strategy_mosaic -> 8
            R.id.strategy_ai_eliminate, R.id.strategy_specific_passerby_eliminate, R.id.strategy_specific_ai_eliminate -> 30
            R.id.strategy_specific_image_quality_enhance -> 31
            R.id.strategy_ai_dereflection, R.id.strategy_specific_ai_dereflection -> 33
            R.id.strategy_ai_deblur, R.id.strategy_specific_ai_deblur -> 32
            R.id.strategy_eliminate_pen -> 14
            R.id.strategy_blur -> 9
            R.id.strategy_sticker -> 4
            R.id.strategy_doodle -> 5
            R.id.strategy_watermark, R.id.strategy_privacy_watermark -> 11
            R.id.strategy_olive -> 13
            R.id.strategy_transform -> 1
            R.id.strategy_adjustment -> 2
            R.id.strategy_pm_sticker -> 10
            R.id.strategy_image_quality_enhance, R.id.strategy_image_quality_enhance_transform_entry -> 31
            else -> -1
        }

        // -1 marks an unmapped strategy; returning here means no coroutine is launched and nothing
        // is tracked for it.
        if (pageId == -1) {
            GLog.e(TAG, 3) { "trackEditException: pageId is default, strategyId = $strategyId" }
            return
        }

        TrackScope.launch {
            // The flag tells entry paths apart on the same page: strategy_specific_ai_deblur gives
            // pageId 32 with flag 1, strategy_ai_deblur gives 32 with flag 0, and the transform
            // entry of quality enhance gives 31 with flag 2.
            val foldSpecificFlow = when (strategyId) {
                R.id.strategy_privacy_watermark,
                R.id.strategy_specific_ai_eliminate, R.id.strategy_specific_passerby_eliminate,
                R.id.strategy_specific_ai_deblur, R.id.strategy_specific_ai_dereflection,
                R.id.strategy_specific_image_quality_enhance
                -> 1

                R.id.strategy_image_quality_enhance_transform_entry -> 2
                else -> 0
            }

            // The first argument is the event id and the second the group id, the same group
            // FilterTracker.track uses.
            Tracker.trackStore.createSingleTrack(
                "2006025003",
                "2006025",
                block = EditErrorTrackFiller(pageId, mediaItem, type, code, msg, foldSpecificFlow)
            )
        }
    }

    /**
     * 获取设备信息：温度、电量、内存、省电模式
     */
    internal fun getEditDeviceInfo(): EditDeviceInfo {
        val deviceInfo = EditDeviceInfo()
        // Total and available memory are read from this one snapshot, so both figures describe the
        // same moment.
        val memoryInfo = ActivityManagerUtils.getMemoryInfo()
        val temperature = TemperatureUtil.getCurrentTemperature().toScale(1)
        val batteryLevel = BatteryStatusUtil.getBatteryLevel(ContextGetter.context)
        deviceInfo.temp = temperature.toString()
        deviceInfo.bettary = batteryLevel.toString()
        deviceInfo.gmem = FilePathUtils.getUnitValue(ContextGetter.context, memoryInfo.totalMem)
        deviceInfo.availablemem = FilePathUtils.getUnitValue(ContextGetter.context, memoryInfo.availMem)
        // Safe cast and safe calls: if the context is not a GalleryApplication, or the hardware
        // ability or its power is null, powermode keeps whatever default EditDeviceInfo gives it.
        val application = ContextGetter.context.applicationContext as? GalleryApplication
        application?.getAppAbility(IHardwareAbility::class.java)?.power?.let { power ->
            deviceInfo.powermode = power.getPowerSaveMode().mode.toString()
        }
        return deviceInfo
    }

    /**
     * 获取图片信息：拍摄时间、尺寸、大小、路径、位深
     */
    internal fun getEditPhoneInfo(mediaItem: MediaItem): EditPhoneInfo {
        val phoneInfo = EditPhoneInfo()
        phoneInfo.datataken = mediaItem.dateTakenInMs.toString()
        // Width and height are joined with spaces around MediaDetails.MULTIPLICATION_SIGN.
        phoneInfo.wh = "${mediaItem.width} ${MediaDetails.MULTIPLICATION_SIGN} ${mediaItem.height}"
        phoneInfo.filesize = mediaItem.fileSize.toString()
        // The path is masked first and then cut to its last 100 characters; a masked path of 130
        // characters keeps indices 30 to 129, and a null mask result becomes an empty string.
        phoneInfo.path = PathMask.mask(mediaItem.filePath)?.let {
            if (it.length > MAX_FILE_PATH_LENGTH) it.substring(it.length - MAX_FILE_PATH_LENGTH, it.length) else it
        } ?: ""
        phoneInfo.format = mediaItem.bitFormat.toString()
        return phoneInfo
    }

}
