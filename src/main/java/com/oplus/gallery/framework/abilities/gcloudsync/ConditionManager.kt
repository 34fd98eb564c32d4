/*
 * Decides whether cloud sync of media files may proceed, using the network, power, battery,
 * temperature and foreground-app flags held by BaseConditionManager. When the base class reports a
 * change, onStateChange logs those flags and tells GCloudWorkFlowManager so the workflow can
 * react. checkAllowToSyncMediaFile runs its checks in a fixed order and returns the first failing
 * TaskResult, or a success result carrying FILE_TRANSFERING when every check passes. Speed
 * limiting is deliberately a no-op in this subclass.
 */
package com.oplus.gallery.framework.abilities.gcloudsync

import android.content.Context

import androidx.annotation.WorkerThread

import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.framework.abilities.basecloudability.sync.BaseConditionManager
import com.oplus.gallery.framework.abilities.basecloudability.utils.SyncLimit
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResult
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResultCode

class ConditionManager(private val context: Context) : BaseConditionManager(context) {

    companion object {
        private const val TAG = "GConditionManager"
    }

    /**
     * 额外兜底层限速，此处不做处理.
     */
    override fun handleSpeedLimit(isSpeedLimit: Boolean) {
    }

    /**
     * Each reported condition change is logged in full and then forwarded to the workflow manager;
     * no decision is made here.
     */
    @WorkerThread
    override fun onStateChange() {
        GLog.d(
            TAG, "[onStateChange] mobileDataEnable: " + mobileDataEnable + "  "
                + "wifiDataEnable: " + wifiDataEnable
                + " powerSaveEnable: " + powerSaveEnable
                + " lowBattery: " + lowBattery
                + " littleLowBatteryNotCharging: " + littleLowBatteryNotCharging
                + " temperatureState: " + temperatureState
                + "  externalAppForegroundLimitSpeed: " + externalAppForegroundLimitSpeed
                + " externalAppForegroundStopSync: " + externalAppForegroundStopSync
        )
        GCloudWorkFlowManager.onConditionChange()
    }

    /**
     * 检查云同步过程是否可以一直执行.
     *
     * @param  isForeground - 是否控制端自检请求
     */
    fun checkAllowToSyncMediaFile(
        isForeground: Boolean = false
    ): TaskResult<Any?> {
        // Called before any condition field is read, and the battery and temperature refresh below
        // also comes before those fields are used.
        checkInit()
        var result: TaskResult<Any?>
        checkBatteryAndTemperatureState()
        /** 在Android R无FullStorageAccess权限 且选择完全不访问用户相册模式时 阻断备份和同步 */
        var permissionCheck =
            RuntimePermissionUtils.isNecessaryPermissionGranted(context).also {
                if (!it) {
                    GLog.d(TAG, "permissionCheck, don't have storage permission, return false")
                }
            }
        // A granted necessary permission is still overridden to false when this Android R
        // storage-access check holds, so both permission paths end in the same denied result.
        if (permissionCheck && RuntimePermissionUtils.isAndroidRAndNoManageExternalStorageCanNotUserGallery()) {
            permissionCheck = false
            GLog.d(TAG, "permissionCheck, don't have hasManageExternalStorage, return false")
        }
        // The base checks are tried in order: permission, network permission, then connectivity,
        // and only the first failure is reported. For example, missing permission plus no network
        // yields RESULT_PERMISSION_DENIED.
        if (!permissionCheck) {
            GLog.w(TAG, "checkBaseCondition, permissionCheck=false")
            result = TaskResult(false, TaskResultCode.RESULT_PERMISSION_DENIED)
        } else if (!NetworkPermissionManager.isUseOpenNetwork) {
            GLog.w(
                TAG,
                "checkBaseCondition, isUseOpenNetwork=false"
            )
            result = TaskResult(false, TaskResultCode.RESULT_NO_NETWORK_PERMISSION)
        } else if (!this.wifiDataEnable && !this.mobileDataEnable) {
            // Fails only when both wifi and mobile data are off; either one alone is enough to
            // continue.
            GLog.w(TAG, "checkBaseCondition, isNetworkConnected=false")
            result = TaskResult(false, TaskResultCode.RESULT_NETWORK_NO_CONNECT)
        } else {
            result = TaskResult(true, TaskResultCode.RESULT_SUCCESS)
        }
        // Returns early so the storage, foreground-app and power checks run only after the base
        // checks pass.
        if (!result.isSuccess) {
            return result
        }
        // Space is measured on phone storage against the SyncLimit.STORAGE threshold.
        val isStorageEnough =
            StorageLimitHelper.hasEnoughStorageSpace(
                OplusEnvironment.StorageType.PHONE_STORAGE,
                SyncLimit.STORAGE
            )
        if (!isStorageEnough) {
            GLog.w(TAG, "checkAllowToSyncFile, isStorageEnough=false")
            return TaskResult(false, TaskResultCode.RESULT_LOCAL_INSUFFICIENT_SPACE)
        }
        // Compared with == true, so a null flag does not block sync.
        if (this.externalAppForegroundStopSync == true) {
            GLog.w(
                TAG,
                "checkAllowToSyncFile, thirdAppFrontFullScreenAndInteractive=true"
            )
            return TaskResult(false, TaskResultCode.RESULT_THIRD_APP_FULL_FRONT)
        }
        // A foreground self-check or canIgnoreSavePowerAndHighTemp() skips all four power and
        // temperature checks. Otherwise they run in order: power save, low battery, little low
        // battery while not charging, then temperature.
        if (isForeground || canIgnoreSavePowerAndHighTemp()) {
            GLog.d(
                TAG,
                "checkAllowToSyncFile, ignore LowPower And HighTemperature = true, isForeground = $isForeground"
            )
        } else {
            if (this.powerSaveEnable) {
                GLog.w(TAG, "checkAllowToSyncFile, isPowerSaveMode=true")
                return TaskResult(false, TaskResultCode.RESULT_POWER_SAVING_MODE)
            }
            if (this.lowBattery == true) {
                GLog.w(TAG, "checkAllowToSyncFile, lowBattery=true")
                return TaskResult(false, TaskResultCode.RESULT_LOW_BATTERY)
            }
            if (this.littleLowBatteryNotCharging == true) {
                GLog.w(
                    TAG,
                    "checkAllowToSyncFile, littleLowBatteryNotCharging=true"
                )
                return TaskResult(false, TaskResultCode.RESULT_LITTLE_LOW_BATTERY_NOT_CHARGING)
            }
            // A null temperatureState or allow == true passes; only an explicit allow == false
            // blocks sync.
            if (this.temperatureState?.allow == false) {
                GLog.w(
                    TAG,
                    "checkAllowToSyncFile, isTemperatureAllowRun=false"
                )
                return TaskResult(false, TaskResultCode.RESULT_TEMPERATURE_HIGH)
            }
        }
        // Final success carries FILE_TRANSFERING, unlike the intermediate RESULT_SUCCESS used
        // above only to gate the base checks.
        return TaskResult(true, TaskResultCode.FILE_TRANSFERING)
    }
}
