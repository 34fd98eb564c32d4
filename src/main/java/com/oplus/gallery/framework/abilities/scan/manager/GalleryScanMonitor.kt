/*
 * Decides whether background gallery scans may start or keep running, by checking battery level,
 * battery drained since the scan began, temperature, screen and keyguard state, accumulated scan
 * time, per-window item counts and whether the gallery is in the foreground. getReasonTypeOnStart
 * and getReasonTypeOnContinue run their own battery and temperature checks, then share
 * getReasonTypeOnCommonCheck, which returns the first failing ReasonType or REASON_OK. State is
 * kept in this singleton and in preferences: a battery baseline, an uptime mark and a 24-hour cost
 * and start time. setStartBatteryPct, resetScanStartTime and initialScanTimeInfo24h must run
 * before the checks, which read and update that state. Thresholds come from cloud parameters, with
 * fixed fallbacks when a value is missing or not positive.
 */
package com.oplus.gallery.framework.abilities.scan.manager

import android.content.Context
import android.os.SystemClock
import android.text.format.DateUtils
import com.oplus.gallery.business_lib.http.cloudparameter.CloudParamConfig
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.foundation.util.systemcore.ActivityManagerUtils
import com.oplus.gallery.foundation.util.systemcore.BatteryStatusUtil
import com.oplus.gallery.foundation.util.systemcore.KeyguardManagerUtils
import com.oplus.gallery.foundation.util.systemcore.PowerManagerUtils
import com.oplus.gallery.foundation.util.systemcore.TemperatureUtil
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility
import com.oplus.gallery.framework.abilities.download.IDownloadAbility
import com.oplus.gallery.framework.abilities.scan.helpers.ScanTrackHelper
import com.oplus.gallery.framework.abilities.scan.utils.GalleryScanUtils
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

object GalleryScanMonitor {

    private const val TAG = "GalleryScan.GalleryScanMonitor"

    const val FACE_SCAN_COUNT_24H_MAX = 5000

    const val LABEL_SCAN_COUNT_24H_MAX = 5000

    const val OCR_SCAN_COUNT_24H_MAX = 1000

    const val MULTI_MODAL_SCAN_COUNT_24H_MAX = 5000

    const val MEMORIES_SCAN_COUNT_24H_MAX = 10



    /**
     * Uptime mark from which isCostTimeAllowScan measures elapsed scan time;
     * SystemClock.uptimeMillis does not advance in deep sleep, so sleep is never counted.
     */
    private var scanStartUptime = 0L

    /**
     * Battery baseline for isCostBatteryAllow, set by setStartBatteryPct and raised while charging
     * when the level climbs above it.
     */
    private var startBatteryPct = 0.0f


    /**
     * Source-only marker for Int results that hold one of the codes below; it adds no runtime
     * check, so any Int can still be returned.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ReasonType {
        companion object {
            const val REASON_OK = 0

            const val REASON_POWER_LOW = 1
            const val REASON_POWER_CONSUMPTION = 2
            const val REASON_RUN_2_HOURS = 3
            const val REASON_TEMPERATURE_HIGH = 4


            const val REASON_EXCEEDING_MAX_COUNT = 5
            const val REASON_SCREEN_ON = 6
            const val REASON_SYS_INTERRUPT = 7
            const val REASON_LOW_POWER_CONSUMPTION = 8
            const val REASON_WITHIN_1_HOURS = 9
            const val REASON_ON_TOP = 10
        }
    }

    @JvmStatic
    fun allowScanWithAlarmTrigger(context: Context?): Boolean {
        // True when the task interval has expired or either the face or the label went-well flag
        // is still unset, so a scan that never finished well is retried before the interval ends.
        return isLastScanExpired(context)
                || !GalleryScanUtils.getScanWentWellFlag(context, "pref_face_scan_went_well_key")
                || !GalleryScanUtils.getScanWentWellFlag(context, "pref_label_scan_went_well_key")
    }

    @ReasonType
    @JvmStatic
    fun getReasonTypeOnContinue(
        context: Context?,
        isPeerTypeBattery: Boolean,
        currentCount: Int,
        maxCount: Int,
        scanStartTime: Long,
        enableRunOnTop: Boolean,
    ): Int {
        // Start and continue differ only here: continuing uses the lower 0.65 battery floor and
        // the continue temperature check, so a scan may keep running below the level needed to
        // begin.
        if (!isCurrentBatteryAllowContinueScan(context, isPeerTypeBattery)) {
            return ReasonType.REASON_POWER_LOW
        } else if (!TemperatureUtil.isTemperatureAllowContinueScan()) {
            return ReasonType.REASON_TEMPERATURE_HIGH
        }
        return getReasonTypeOnCommonCheck(context, currentCount, maxCount, scanStartTime, enableRunOnTop)
    }

    @ReasonType
    @JvmStatic
    fun getReasonTypeOnStart(
        context: Context?,
        isPeerTypeBattery: Boolean,
        currentCount: Int,
        maxCount: Int,
        scanStartTime: Long,
        enableRunOnTop: Boolean,
    ): Int {
        // Starting needs at least 0.7 battery when not charging; at 0.68 a new scan gets
        // REASON_POWER_LOW, while a running one still passes the 0.65 continue floor.
        if (!isCurrentBatteryAllowStartScan(context, isPeerTypeBattery)) {
            return ReasonType.REASON_POWER_LOW
        } else if (!TemperatureUtil.isTemperatureAllowStartScan()) {
            return ReasonType.REASON_TEMPERATURE_HIGH
        }
        return getReasonTypeOnCommonCheck(context, currentCount, maxCount, scanStartTime, enableRunOnTop)
    }

    @ReasonType
    @JvmStatic
    fun getReasonTypeOnCommonCheck(
        context: Context?,
        currentCount: Int,
        maxCount: Int,
        scanStartTime: Long,
        enableRunOnTop: Boolean,
    ): Int {
        // Checks run in a fixed order and the first failure wins. isCostTimeAllowScan adds time
        // and resets the uptime mark, and isCostBatteryAllow may raise the baseline, so every call
        // changes state even when an earlier check returns first.
        if (isScreenOnAndKeyguardUnlocked()) {
            return ReasonType.REASON_SCREEN_ON
        } else if (!isCostBatteryAllow(context)) {
            return ReasonType.REASON_POWER_CONSUMPTION
        } else if (!isCostTimeAllowScan(context)) {
            return ReasonType.REASON_RUN_2_HOURS
        } else if (!isCountAllow(currentCount, maxCount)) {
            return ReasonType.REASON_EXCEEDING_MAX_COUNT
        } else if (isLastScanWithinOneHour(scanStartTime) == true) {
            return ReasonType.REASON_WITHIN_1_HOURS
        } else if (enableRunOnTop && isGalleryRunOnTop()) {
            return ReasonType.REASON_ON_TOP
        }
        return ReasonType.REASON_OK
    }

    /**
     * Check if the current battery level allows scanning.
     *
     * @param context Context.
     * @param isPeerTypeBattery Whether to check the per-type battery.
     * @param batteryPct The battery percentage.
     * @return "true" if the scan is allowed, "false" otherwise.
     */
    @JvmStatic
    fun isBatteryAllowScan(context: Context?, isPeerTypeBattery: Boolean, batteryPct: Float): Boolean {
        // Power test model bypasses every battery rule.
        if (BatteryStatusUtil.isPowerTestModel()) {
            return true
        }

        val batteryLevelPercent = BatteryStatusUtil.getCurrentBatteryPercent(context)
        // Per-type battery mode needs charging and at least 0.3. Otherwise charging also needs at
        // least 0.3, and on battery the caller's floor applies: with batteryPct 0.7, a level of
        // 0.72 passes and 0.69 fails.
        return if (isPeerTypeBattery) {
            BatteryStatusUtil.isBatteryInCharging(false) && (batteryLevelPercent >= 0.3f)
        } else if (BatteryStatusUtil.isBatteryInCharging(false)) {
            batteryLevelPercent >= 0.3f
        } else {
            batteryLevelPercent >= batteryPct
        }
    }

    /**
     * Only battery, temperature and screen state are checked here; drain, time, count and
     * foreground checks are left to the ReasonType methods.
     */
    @JvmStatic
    fun isAllowStartScan(context: Context?, isPeerTypeBattery: Boolean): Boolean {
        if (!isCurrentBatteryAllowStartScan(context, isPeerTypeBattery)) {
            GLog.d(TAG, 3, "isAllowStartScan, isCurrentBatteryAllowStartScan is false")
            return false
        }
        if (!TemperatureUtil.isTemperatureAllowStartScan()) {
            GLog.d(TAG, "isAllowStartScan, isTemperatureAllowStartScan is false")
            return false
        }
        if (isScreenOnAndKeyguardUnlocked()) {
            GLog.d(TAG, "isAllowStartScan, isScreenOnAndKeyguardUnlocked is true")
            return false
        }
        return true
    }

    /**
     * Check if the battery consumption is within allowed range.
     *
     * @param context Context.
     * @return "true" if the power cost is allowed, "false" otherwise.
     */
    @JvmStatic
    fun isCostBatteryAllow(context: Context?): Boolean {
        if (BatteryStatusUtil.isPowerTestModel()) {
            return true
        }

        val batteryLevelPercent = BatteryStatusUtil.getCurrentBatteryPercent(context)
        // Raising the baseline while charging measures later drain from the highest level seen, so
        // gains from charging never offset drain.
        if (BatteryStatusUtil.isBatteryInCharging(false) && batteryLevelPercent > startBatteryPct) {
            startBatteryPct = batteryLevelPercent
            GLog.d(TAG, "isCostBatteryAllow, the battery increase, so update start battery, return true")
            return true
        }

        // Allows at most 0.02 of drop from the baseline, plus a small tolerance for float error.
        // Baseline 0.80: current 0.79 gives -0.01 and passes, current 0.77 gives 0.01 and fails.
        val isAllow = startBatteryPct - batteryLevelPercent - 0.02f < 0.0001f
        if (!isAllow) {
            GLog.w(
                TAG,
                "isCostBatteryAllow, condition unmet. start battery=$startBatteryPct, " +
                        "cur battery=$batteryLevelPercent"
            )
        }
        return isAllow
    }

    @JvmStatic
    fun isCurrentBatteryAllowContinueScan(context: Context?, isPeerTypeBattery: Boolean): Boolean {
        // Continue floor on battery; lower than the 0.7 start floor.
        val stopScanBattery = 0.65f
        val isBatteryAllowScan = isBatteryAllowScan(context, isPeerTypeBattery, stopScanBattery)
        // The drain value is only logged here and plays no part in the result.
        if (GProperty.DEBUG && !isBatteryAllowScan) {
            val currentBatteryPercent = BatteryStatusUtil.getCurrentBatteryPercent(context)
            val costBattery = startBatteryPct - currentBatteryPercent
            GLog.w(
                TAG,
                3,
                "isCurrentBatteryAllowContinueScan, condition unmet. current battery:" +
                        "$currentBatteryPercent" +
                        " isCharging:${BatteryStatusUtil.isBatteryInCharging(false)}" +
                        " cost battery:$costBattery"
            )
        }
        return isBatteryAllowScan
    }

    @JvmStatic
    fun isCurrentBatteryAllowStartScan(context: Context?, isPeerTypeBattery: Boolean): Boolean {
        // Start floor on battery, passed to isBatteryAllowScan as batteryPct.
        val isBatteryAllow = 0.7f
        val isBatteryAllowScan = isBatteryAllowScan(context, isPeerTypeBattery, isBatteryAllow)
        if (GProperty.DEBUG && !isBatteryAllowScan) {
            GLog.w(
                TAG,
                3,
                "isCurrentBatteryAllowStartScan, condition unmet. low battery:" +
                        "${BatteryStatusUtil.getCurrentBatteryPercent(context)}" +
                        " isCharging:${BatteryStatusUtil.isBatteryInCharging(false)}"
            )
        }
        return isBatteryAllowScan
    }

    /**
     * Check if the scan is allowed to continue.
     *
     * @param context Context.
     * @param isPeerTypeBattery Whether to check the per-type battery.
     * @return "true" if the scan may continue, "false" otherwise.
     */
    @JvmStatic
    fun isAllowContinueScan(context: Context?, isPeerTypeBattery: Boolean): Boolean {
        // Runs first and always, so scan time is added and the uptime mark reset even when a later
        // check would fail.
        if (!isCostTimeAllowScan(context)) {
            GLog.w(TAG, "isAllowContinueScan cost too much time, not allow to continue scan")
            return false
        }

        // In debug builds this log calls isCurrentBatteryAllowContinueScan and isCostBatteryAllow
        // an extra time, so the baseline can be raised before the real check below.
        if (GProperty.DEBUG) {
            GLog.d(
                TAG,
                "isAllowContinueScan isNormalScanPolicy:${GalleryScanUtils.isNormalScanPolicy()}," +
                        "isScreenOnAndKeyguardUnlocked:${isScreenOnAndKeyguardUnlocked()}," +
                        " isTemperatureAll:${TemperatureUtil.isTemperatureAllowContinueScan()}," +
                        "isCurrentBatteryAllowContinueScan:${isCurrentBatteryAllowContinueScan(context, isPeerTypeBattery)}," +
                        "isCostBatteryAllow:${isCostBatteryAllow(context)}"
            )
        }

        // The screen-on rule applies only under the normal scan policy; under any other policy a
        // scan may continue with the screen on and unlocked.
        return (!GalleryScanUtils.isNormalScanPolicy() || !isScreenOnAndKeyguardUnlocked())
                && TemperatureUtil.isTemperatureAllowContinueScan()
                && isCurrentBatteryAllowContinueScan(context, isPeerTypeBattery)
                && isCostBatteryAllow(context)
    }

    /**
     * Check if the scan time is within allowed range.
     *
     * @param context Context.
     * @return "true" if the scan time is allowed, "false" otherwise.
     */
    @JvmStatic
    fun isCostTimeAllowScan(context: Context?): Boolean {
        // Time spent scanning on battery adds to a 24-hour total that is saved to preferences, so
        // it survives a process restart until refreshScanRecordingIfNecessary clears it.
        var isAllow = false
        if (!BatteryStatusUtil.isBatteryInCharging(false)) {
            // Adds the uptime since the last mark. With a running total of 40 minutes and 25
            // minutes since the mark, the total becomes 65 minutes, which fails against the
            // one-hour fallback.
            scanCostTime24h = scanCostTime24h + (SystemClock.uptimeMillis() - scanStartUptime)
            GalleryScanUtils.setScanCostTime24h(context, scanCostTime24h)

            // Test model swaps the cloud limit for a test limit.
            val maxScanCost = if (GalleryScanUtils.isCostTimeTestModel()) {
                GalleryScanUtils.getTestMaxScanCostTime()
            } else {
                getCloudMaxScanTimeNoCharging()
            }

            // Compare scanned time
            if (scanCostTime24h <= maxScanCost) {
                isAllow = true
            } else {
                GLog.w(TAG, "isCostTimeAllowScan, condition unmet. Scan too much time: $scanCostTime24h")
            }
        } else {
            // While charging, nothing is added, but the mark is still reset below, so time spent
            // on the charger is never counted later.
            isAllow = true
        }

        // Reset start time
        resetScanStartTime()
        return isAllow
    }

    /**
     * Check if the scan count is within allowed range.
     *
     * @param currentCount Current count.
     * @param maxCount Max count.
     * @return "true" if the scan count is allowed, "false" otherwise.
     */
    @JvmStatic
    fun isCountAllow(currentCount: Int, maxCount: Int): Boolean {
        val isAllow: Boolean

        // Test model cuts the cap to a tenth: maxCount 5000 allows counts 0 to 499.
        isAllow = if (GalleryScanUtils.isCountTestModel()) {
            currentCount < (maxCount / 10)
        } else {
            currentCount < maxCount
        }

        if (!isAllow) {
            GLog.w(TAG, "isCountAllow, condition unmet. count exceeds limit, scanCount:$currentCount")
        }
        return isAllow
    }

    /**
     * Check if the last scan is allowed.
     *
     * @param scanStartTime Scan start time.
     * @return "true" if the scan time is within 1 hour, "false" otherwise, "null" if the scan start time is invalid.
     */
    @JvmStatic
    fun isLastScanWithinOneHour(scanStartTime: Long): Boolean? {
        // -1 means no start time is known; callers get null rather than false.
        if (scanStartTime == -1L) {
            return null
        }

        var isLast1Hours = false
        val nowTime = System.currentTimeMillis()
        // abs also counts a start time up to one hour in the future as recent.
        if (Math.abs(nowTime - scanStartTime) < DateUtils.HOUR_IN_MILLIS) {
            isLast1Hours = true
        }
        return isLast1Hours
    }

    @JvmStatic
    fun isScreenOnAndKeyguardUnlocked(): Boolean {
        // True means the device is awake and unlocked; callers treat that as a reason not to scan.
        if (PowerManagerUtils.isInteractive() && !KeyguardManagerUtils.isKeyguardLocked()) {
            GLog.w(TAG, "isScreenOnAndKeyguardUnlocked, condition unmet. Screen on and keyguard is unlocked.")
            return true
        }
        return false
    }

    /**
     * Check if Gallery is running in the foreground.
     *
     * @return "true" if Gallery is running in the foreground, "false" otherwise.
     */
    @JvmStatic
    fun isGalleryRunOnTop(): Boolean {
        var isOnTop = false

        // Outside the normal scan policy this always reports not on top, so the foreground rule is
        // disabled.
        if (!GalleryScanUtils.isNormalScanPolicy()) {
            return isOnTop
        }

        isOnTop = ActivityLifecycle.isRunningForeground()
        // Check if Gallery APP is running in the foreground
        if (isOnTop) {
            GLog.d(TAG, "isGalleryRunOnTop, condition unmet. Gallery app is in the foreground.")
        }
        return isOnTop
    }

    /**
     * Check if the last scan task has expired.
     *
     * @param context Context.
     * @return "true" if the scan interval has passed or the start time lies in the future, "false" otherwise.
     */
    @JvmStatic
    fun isLastScanExpired(context: Context?): Boolean {
        val startScanTime = GalleryScanUtils.getScanTaskStartTime(context)

        val nowTime = System.currentTimeMillis()

        // The cloud interval is in days and comes back as 0 when unset; 0 falls back to two days.
        val intervalTime = getCloudPhotoScanIntervalTime().let {
            if (it == 0L) DateUtils.DAY_IN_MILLIS * 2L else it
        }
        val keyToTimeFormat = TimeUtils.getFormatDateTime(nowTime)
        val startToTimeFormat = TimeUtils.getFormatDateTime(startScanTime)

        GLog.w(TAG, "isLastScanExpired, time=$keyToTimeFormat, scanTaskStartTime=$startToTimeFormat, " +
                "intervalTime=$intervalTime")

        // A start time later than now, as after the clock is set back, also counts as expired so
        // the cycle can restart.
        return (nowTime - startScanTime > intervalTime) ||
                (nowTime < startScanTime)
    }

    @JvmStatic
    fun refreshScanWentWellFlag(context: Context?, key: String?, isWentWell: Boolean) {
        GLog.d(
            TAG,
            "refreshScanWentWellFlag, flag=$isWentWell"
        )
        // Only sets the flag to true and skips the write when it is already set; clearing happens
        // in refreshScanTaskStartTime when the interval expires.
        if (isWentWell && !GalleryScanUtils.getScanWentWellFlag(context, key)) {
            GalleryScanUtils.setScanWentWellFlag(context, key, true)
        }
    }

    @JvmStatic
    fun refreshScanTaskStartTime(context: Context?) {
        // Opens a new task interval: the start time moves to now and both went-well flags are
        // cleared, so allowScanWithAlarmTrigger keeps allowing scans until each type reports
        // success again.
        if (isLastScanExpired(context)) {
            GLog.d(TAG, "refreshScanTaskStartTime, reset")
            GalleryScanUtils.setScanTaskStartTime(context, System.currentTimeMillis())
            GalleryScanUtils.setScanWentWellFlag(context, "pref_face_scan_went_well_key", false)
            GalleryScanUtils.setScanWentWellFlag(context, "pref_label_scan_went_well_key", false)
        }
    }

    /**
     * Start of the current 24-hour window in wall-clock millis, held as Float. Until
     * initialScanTimeInfo24h runs it is 0, so refreshScanRecordingIfNecessary treats the window as
     * expired.
     */
    private var scanStartTime24h: Float = 0F
    /**
     * Scan time spent on battery in the current window, loaded from and saved to preferences.
     */
    private var scanCostTime24h = 0L
    @JvmStatic
    fun initialScanTimeInfo24h(context: Context?) {
        // Reloads both 24-hour values from preferences so memory matches what was last written.
        scanCostTime24h = GalleryScanUtils.getScanCostTime24h(context)
        scanStartTime24h = GalleryScanUtils.getScanStartTime24h(context).toFloat()
    }

    @JvmStatic
    fun resetScanStartTime() {
        // Must be called when a scan begins; otherwise the first isCostTimeAllowScan counts all
        // uptime since the last mark.
        scanStartUptime = SystemClock.uptimeMillis()
    }

    @JvmStatic
    fun setStartBatteryPct(context: Context?) {
        // Sets the baseline that isCostBatteryAllow measures drain from; call it when a scan
        // starts.
        startBatteryPct = BatteryStatusUtil.getCurrentBatteryPercent(context).toFloat()
    }

    /**
     * Reads a value from the cloud config with the photo-scan module, public group and default
     * "0". The result is untyped, so callers accept it only when it is the expected Int or Float
     * and treat anything else as 0.
     */
    private fun getCloudGroupValue(key: String,
                           module: String = "module_photo_scan",
                           defaultValue: String = "0",
                           group: String = "group_public"
    ): Any? {
        return CloudParamConfig.getDefaultGroupValue(
            module,
            key,
            defaultValue,
            group
        )
    }


    @JvmStatic
    fun getCloudImageOnceScanCount(): Int {
        val result = getCloudGroupValue("int_image_once_scan_count")
        // A non-Int value or any value of 0 or less gives 500.
        val imageOnceScanCount = if (result is Int) result else 0
        // If the cloud parameter can not get correctly, we set default value as 500
        val returnImageOnceScanCount =
            if (imageOnceScanCount > 0) imageOnceScanCount else 500
        GLog.d(
            TAG, "getCloudImageOnceScanCount, cloudValue = $imageOnceScanCount, " +
                    "return result = $returnImageOnceScanCount"
        )
        return returnImageOnceScanCount
    }

    @JvmStatic
    fun getCloudVideoOnceScanCount(): Int {
        val result = getCloudGroupValue("int_video_once_scan_count")
        // A non-Int value or any value of 0 or less gives 62.
        val videoOnceScanCount = if (result is Int) result else 0
        // If the cloud parameter can not get correctly, we set default value as 62
        val returnVideoScanCount =
            if (videoOnceScanCount > 0) videoOnceScanCount else 62
        GLog.d(
            TAG, "getCloudVideoOnceScanCount, cloudValue = $videoOnceScanCount, " +
                    "return result = $returnVideoScanCount"
        )
        return returnVideoScanCount
    }

    @JvmStatic
    fun getCloud24HMaxImageScanCount(): Int {
        val result = getCloudGroupValue("int_24h_max_image_scan_count")
        // A non-Int value or any value of 0 or less gives 5000.
        val imageScanCount24hMax = if (result is Int) result else 0
        // If the cloud parameter can not get correctly, we set default value as 5000
        val returnImageScanCount24hMax =
            if (imageScanCount24hMax > 0) imageScanCount24hMax else 5000
        GLog.d(
            TAG, "getCloud24HMaxImageScanCount, cloudValue = $imageScanCount24hMax, " +
                    "return result = $returnImageScanCount24hMax"
        )
        return returnImageScanCount24hMax
    }

    @JvmStatic
    fun getCloud24HMaxVideoScanCount(): Int {
        val result = getCloudGroupValue("int_24h_max_video_scan_count")
        // A non-Int value or any value of 0 or less gives 625.
        val videoScanCount24hMax = if (result is Int) result else 0
        // If the cloud parameter can not get correctly, we set default value as 625
        val returnVideoScanCount24hMax =
            if (videoScanCount24hMax > 0) videoScanCount24hMax else 625
        GLog.d(
            TAG, "getCloud24HMaxVideoScanCount, cloudValue = $videoScanCount24hMax, " +
                    "return result = $returnVideoScanCount24hMax"
        )
        return returnVideoScanCount24hMax
    }

    // tag max_scan_cost_time_no_charging
    @JvmStatic
    fun getCloudMaxScanTimeNoCharging(): Long {
        // The cloud value is a Float number of hours: 1.5 gives 5,400,000 ms. A non-Float value
        // counts as 0.
        val result = getCloudGroupValue("float_max_scan_cost_time_no_charging")
        val scanTime = if (result is Float) result else 0f
        // Fall back to one hour when the cloud value is missing
        val result2 = if (scanTime <= 0) {
            DateUtils.HOUR_IN_MILLIS
        } else {
            (DateUtils.HOUR_IN_MILLIS * scanTime).toLong()
        }
        GLog.d(TAG, "getCloudMaxScanTimeNoCharging, cloudValue = $scanTime, return result = $result2")
        return result2
    }

    // trigger_photo_scan_interval_time
    @JvmStatic
    fun getCloudPhotoScanIntervalTime(): Long {
        // The cloud value is a whole number of days; a non-Int value gives 0, which
        // isLastScanExpired turns into two days.
        val result = CloudParamConfig.getDefaultGroupValue(
            "module_photo_scan",
            "int_trigger_photo_scan_interval_time",
            "0",
            "group_public"
        )

        val intervalTime = if (result is Int) result else 0
        GLog.d(TAG, "getCloudPhotoScanInterval ${intervalTime}")
        // Int times Long gives a Long, so 3 days is 259,200,000 ms.
        return intervalTime * DateUtils.DAY_IN_MILLIS
    }

    @JvmStatic
    fun killProcessIfNeed(context: Context, delayTime: Long) {
        // Runs on the app scope after the delay, so the conditions are read at that later time,
        // not when this is called.
        AppScope.launch {
            delay(delayTime)
            val isInCharging = BatteryStatusUtil.isBatteryInCharging(false)
            // When the context is not a GalleryApplication or it has no download ability, the
            // download is treated as idle; use releases the ability after the query.
            val isModelDownloadIdle =
                (context.applicationContext as? GalleryApplication)
                    ?.getAppAbility(IDownloadAbility::class.java)
                    ?.use { it.isDownloadIdle() } ?: true
            // The process is stopped only when the gallery is in the background, the device is
            // charging and no model download is running.
            val needKillProcess = !ActivityLifecycle.isRunningForeground() && isInCharging && isModelDownloadIdle

            GLog.d(TAG) {
                "killProcessIfNeed, needKillProcess=$needKillProcess, isInCharging=$isInCharging, isModelDownloadIdle=$isModelDownloadIdle"
            }

            if (needKillProcess) {
                // Records the stop reason and removes stage protection before the force stop,
                // which ends the process.
                ScanTrackHelper.trackStopReasonOnStart(context, "OverMemorySize", 2)
                PowerManagerUtils.removeStageProtect(context)
                ActivityManagerUtils.forceStopGallery(context)
            }
        }
    }


    /**
     * Updates internal scan-related statistics for the last 24 hours if necessary.
     *
     * This function checks the current time against `scanStartTime24h`. If more than 24 hours
     * have passed, it resets various scan counters and the start time in shared preferences.
     * It also resets the associated configuration value via `IConfigSetterAbility`.
     *
     * If the current time is before `scanStartTime24h` (e.g., due to a backward system time
     * adjustment), it resets the start time to the current time to re-align the 24-hour cycle.
     *
     * @param context The application context, used for accessing shared preferences and other system services.
     *                Must not be null for the operation to proceed.
     */
    @JvmStatic
    fun refreshScanRecordingIfNecessary(context : Context?) {
        // A null context leaves all counters and windows unchanged.
        if (context == null) {
            return
        }
        val currentTimeMillis = System.currentTimeMillis()
        val currentTime24h = currentTimeMillis.toFloat()
        // 8.64E7 is 24 hours in milliseconds. Past that, the face, label, memories and OCR counts
        // and the cost time reset, and the new window starts now.
        if ((currentTime24h - scanStartTime24h) > 8.64E7f) {
            val editor = SPUtils.getSp(context, "pref_component").edit()
            editor.putInt("face_scan_count_24h", 0)
            editor.putInt("label_scan_count_24h", 0)
            editor.putInt("memories_scan_count_24h", 0)
            editor.putInt("ocr_scan_count_24h_key", 0)
            editor.putLong("scan_cost_time_24h_key", 0L)
            editor.putLong("scan_start_time_24h", currentTimeMillis)
            editor.apply()
            (context as GalleryApplication).getAppAbility(IConfigSetterAbility::class.java)?.use {
                it.setIntConfig("scan_count_24h", 0)
            }
            // Reloads memory from the values just written. apply writes to memory before saving to
            // disk, so the reload sees them.
            initialScanTimeInfo24h(context)
        } else if (currentTime24h < scanStartTime24h) {
            GalleryScanUtils.setScanStartTime24h(context, currentTimeMillis)
            initialScanTimeInfo24h(context)
        }
    }
}
