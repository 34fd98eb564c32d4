/*
 * Decides whether cloud sync may run under current device conditions, reading battery,
 * temperature, network, power-save and foreground-app state held by BaseConditionManager. Album
 * sync runs only the shared permissionCheck, while media-file sync runs permissionCheck and then
 * storage, scene, foreground-app, power-save, battery and temperature checks. Each check returns
 * the first failing SyncResult code, or SyncResult(true, 0) when all pass. Bits in the caller's
 * flag let it skip single checks. The base-class hooks swap the temperature config, toggle the IO
 * speed limiter on the API client, and forward state changes to GallerySyncManager.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.sync

import android.content.Context
import androidx.annotation.WorkerThread
import com.oplus.cloudkitlib.base.SyncResult
import com.oplus.cloudkitlib.util.CloudDebugUtil
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.foundation.util.systemcore.BatteryStatusUtil
import com.oplus.gallery.framework.abilities.basecloudability.base.EnvConfig
import com.oplus.gallery.framework.abilities.basecloudability.base.SourceFlag
import com.oplus.gallery.framework.abilities.basecloudability.sync.BaseConditionManager
import com.oplus.gallery.framework.abilities.basecloudability.utils.SyncLimit
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager
import com.oplus.gallery.framework.abilities.ocloudsync.OCloudSyncApi
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudStatusPref

/**
 * Holds the context so that permission checks and the anchor lookups in CloudStatusPref can use
 * it.
 */
internal class ConditionManager(
    private val context: Context
) : BaseConditionManager(context) {
    /**
     * 判断当前环境是否允许进行统计，即
     * 1. 电量不能低
     * 2. 温度状态允许
     * 3. 不处于禁止同步的场景
     */
    fun checkAllowToStatics() = lowBattery == false
            && temperatureState?.allow == true
            && !isInDisallowSyncScene()

    /**
     * 检查是否允许同步相册，只检查基础条件
     * @return SyncResult(成功，错误原因)
     */
    fun checkAllowToSyncAlbum(flag: Int): SyncResult = permissionCheck(flag)

    /**
     * 检查是否允许同步文件，除了基础条件外，还需要判断：
     * 1. 剩余手机空间
     * 2. 禁止同步的场景、三方应用前台
     * 3. 省电模式、电量和温度
     */
    fun checkAllowToSyncMediaFile(flag: Int): SyncResult {
        // The base checks come first, so a permission or network failure is reported ahead of any
        // device-state code.
        val baseResult = permissionCheck(flag)
        if (!baseResult.isSuccess) {
            return baseResult
        }
        // Phone storage must have at least SyncLimit.STORAGE free, or the check returns 1004.
        if (!StorageLimitHelper.hasEnoughStorageSpace(
                OplusEnvironment.StorageType.PHONE_STORAGE,
                SyncLimit.STORAGE
            )
        ) {
            GLog.w(TAG, "checkAllowToSyncFile, isStorageEnough=false")
            return SyncResult(false, 1004)
        }
        // When the flag carries bit 1024, the disallowed-scene check is skipped.
        if (!SourceFlag.match(flag, 1024) && isInDisallowSyncScene()) {
            GLog.w(TAG, "checkAllowToSyncFile, isInDisallowSyncScene=true")
            return SyncResult(false, 113)
        }
        // The field is nullable and only true blocks sync, so a null value lets sync continue.
        if (externalAppForegroundStopSync == true) {
            GLog.w(TAG, "checkAllowToSyncFile, thirdAppFrontFullScreenAndInteractive=true")
            return SyncResult(false, 111)
        }
        // Bit 16 skips this check. Otherwise power-save mode, or isDebug reporting 104 for
        // envConfig, fails with 104.
        if (!SourceFlag.match(flag, 16) &&
            (powerSaveEnable || CloudDebugUtil.isDebug(envConfig, 104))) {
            GLog.w(TAG, "checkAllowToSyncFile, isPowerSaveMode=true")
            return SyncResult(false, 104)
        }
        // Bit 4 skips both battery checks. lowBattery is tested first, so when both battery states
        // hold the result is 105, not 106.
        if (!SourceFlag.match(flag, 4)) {
            if (lowBattery == true || CloudDebugUtil.isDebug(envConfig, 105)) {
                GLog.w(TAG, "checkAllowToSyncFile, lowBattery=true")
                return SyncResult(false, 105)
            }
            if (littleLowBatteryNotCharging == true
                || CloudDebugUtil.isDebug(envConfig, 106)
            ) {
                GLog.w(TAG, "checkAllowToSyncFile, littleLowBatteryNotCharging=true")
                return SyncResult(false, 106)
            }
        }
        // Bit 2 skips this check. A null temperatureState does not block here, because null ==
        // false is false, whereas checkAllowToStatics treats null as not allowed. The code is 107
        // when tips should be shown, otherwise 114.
        if (!SourceFlag.match(flag, 2) &&
            (temperatureState?.allow == false || CloudDebugUtil.isDebug(
                envConfig,
                107
            ))
        ) {
            GLog.w(TAG, "checkAllowToSyncFile, isTemperatureAllowRun=false")
            return SyncResult(
                false, if (temperatureState?.showTipsWhenNotAllow == true)
                    107 else 114
            )
        }
        return SyncResult(true, 0)
    }

    /**
     * The first four conditions chain through ret, so each one runs only while ret is still true.
     * Only the first failing reason is logged, and all four map to the single code 102.
     */
    private fun permissionCheck(flag: Int): SyncResult {
        var ret = CloudSyncStatusManager.getInstance().isCloudSyncAuthorized
        if (!ret) {
            GLog.d(TAG, "permissionCheck, cloud sync not authorized, return false")
        }
        if (ret && !RuntimePermissionUtils.isNecessaryPermissionGranted(context)) {
            ret = false
            GLog.d(TAG, "permissionCheck, don't have storage permission, return false")
        }
        if (ret && RuntimePermissionUtils.isAndroidRAndNoManageExternalStorageCanNotUserGallery()) {
            ret = false
            GLog.d(TAG, "permissionCheck, don't have hasManageExternalStorage, return false")
        }
        if (ret) {
            ret = ApiDmManager.getRecycleBinDM().isUpgradeEnd
            if (!ret) {
                GLog.d(TAG, "permissionCheck, recycle upgrade not end, return false")
            }
        }
        if (!ret) {
            GLog.w(TAG, "checkBaseCondition, permissionCheck=false")
            return SyncResult(false, 102)
        }
        // Album sync must be enabled in CloudSyncStatusManager, or isDebug must not report 108,
        // otherwise the result is 108.
        if (!CloudSyncStatusManager.getInstance().isAlbumSyncEnable || CloudDebugUtil.isDebug(
                envConfig, 108)
        ) {
            GLog.w(TAG, "checkBaseCondition, isAlbumSyncEnable=false")
            return SyncResult(false, 108)
        }
        if (!NetworkPermissionManager.isUseOpenNetwork) {
            GLog.w(TAG, "checkBaseCondition, isUseOpenNetwork=false")
            return SyncResult(false, 103)
        }
        // Fails with 109 only when neither wifi nor mobile data is enabled.
        if ((!wifiDataEnable && !mobileDataEnable) || CloudDebugUtil.isDebug(
                envConfig, 109)) {
            GLog.w(TAG, "checkBaseCondition, isNetworkConnected=false")
            return SyncResult(false, 109)
        }
        // Without bit 8, the check fails with 110 when mobile data is enabled and mobile-data sync
        // is not allowed, even if wifi is enabled too.
        if ((!SourceFlag.match(flag, 8)
                    && !CloudSyncStatusManager.getInstance().allowMobileDataSync() && mobileDataEnable) ||
            CloudDebugUtil.isDebug(envConfig, 110)
        ) {
            GLog.w(TAG, "checkBaseCondition, ignoreMobileLimit=false")
            return SyncResult(false, 110)
        }
        // Bit 512 adds a requirement rather than skipping one: the battery must really be
        // charging, otherwise the result is 112.
        if (SourceFlag.match(flag, 512)) {
            val isBatteryInCharging = BatteryStatusUtil.isBatteryInCharging(true)
            if (!isBatteryInCharging) {
                GLog.w(TAG, "checkBaseCondition, request charge but actually uncharge")
                return SyncResult(false, 112)
            }
        }
        // A non-null, non-zero debug type overrides success and becomes the failure code, so a
        // debug type of 105 returns SyncResult(false, 105).
        val debugType = CloudDebugUtil.getDebugType(envConfig)
        if (debugType != null && debugType.toInt() != 0) {
            GLog.w(TAG, "checkBaseCondition, return debugType ${debugType.toInt()}")
            return SyncResult(false, debugType.toInt())
        }
        return SyncResult(true, 0)
    }

    /**
     * The base config is used only when both the metadata-recovery anchor and the backup anchor
     * exist. If either is missing, a HIGH-priority config is returned instead.
     */
    override val temperatureLimitConfig: TemperatureLimitConfig
        get() {
            return if (CloudStatusPref.hasMetadataRecoveryAnchor(context)
                && CloudStatusPref.hasBackupAnchor(context)) {
                super.temperatureLimitConfig
            } else {
                TemperatureLimitConfig(TemperatureLimitPriority.HIGH)
            }
        }

    /**
     * Passes fixed limiter arguments when enabling and cancels the limiter otherwise.
     */
    @WorkerThread
    override fun handleSpeedLimit(enable: Boolean) {
        if (enable) {
            GLog.d(TAG, "handleSpeedLimit setIOSpeedLimiter")
            OCloudSyncApi.apiClient.setIOSpeedLimiter(0.5, 250.0, 100.0)
        } else {
            GLog.d(TAG, "handleSpeedLimit cancelIOSpeedLimiter")
            OCloudSyncApi.apiClient.cancelIOSpeedLimiter()
        }
    }

    /**
     * Logs every condition field and then notifies GallerySyncManager, which can re-run the checks
     * above.
     */
    @WorkerThread
    override fun onStateChange() {
        GLog.d(
            TAG, "[onStateChange] mobileDataEnable: $mobileDataEnable  wifiDataEnable: $wifiDataEnable" +
                    " powerSaveEnable: $powerSaveEnable" +
                    " lowBattery: $lowBattery" +
                    " littleLowBatteryNotCharging: $littleLowBatteryNotCharging" +
                    " temperatureState: $temperatureState" +
                    "  externalAppForegroundLimitSpeed: $externalAppForegroundLimitSpeed" +
                    " externalAppForegroundStopSync: $externalAppForegroundStopSync"
        )
        GallerySyncManager.getInstance().onConditionChange()
    }

    companion object {
        private const val TAG = "ConditionManager"
        /**
         * Computed once, when the companion object initialises, so TEST_ENABLE is read only at
         * that point.
         */
        private val envConfig = if (GallerySyncManager.TEST_ENABLE) EnvConfig.PROCESS_TEST else EnvConfig.RELEASE
    }
}
