/*
 * Static entry points for the album second-level switches and the support checks in front of them.
 * isSupportSwitch decides, from region, OS, an optional old-switch compat hook and the installed
 * cloud app's metadata, whether the switch feature may be used; the set, get, register and
 * unregister calls each consult it. Values live in CloudSwitchCacheDataSource:
 * setAlbumSecondSwitches writes a new CloudSwitchState stamped with server time and optionally
 * reports it, while getAlbumSecondSwitchCompat reads it and, when nothing usable is cached, falls
 * back to the IOldSecondAlbumSwitchCompat hook or a closed state. The two hooks are static fields
 * set by the host through synchronized setters.
 */
package com.heytap.cloudkit.libsync.cloudswitch.compat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.account.CloudAccountManager;
import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudTimeSyncInterceptor;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudAlbumSecondSwitchObserver;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudKitSwitch;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetSecondSwitchesResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.config.AlbumSecondSwitchName;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.CloudSwitchCacheDataSource;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.GetSwitchCacheResult;
import com.heytap.cloudkit.libsync.cloudswitch.log.CloudSwitchLogger;
import com.heytap.cloudkit.libsync.cloudswitch.report.CloudSwitchReportManager;

/**
 * CloudKitSwtich 兼容工具
 */
public class CloudKitSwitchCompatUtil {


    private static final String TAG = "CloudAppUtil";
    /**
     * Key of the integer flag read from the "com.heytap.cloud" package's application metadata;
     * isSupportCloudVersion accepts only the value 1.
     */
    private static final String CLOUD_METADATA_NAME = "com.heytap.cloudapp";


    /**
     * Within this class it is only checked for null: when null, isSupportSwitch returns success
     * after the region and OS checks without inspecting the cloud app.
     */
    private static ICloudOldSwitchCompat cloudOldSwitchCompat;
    /**
     * Supplies a legacy state for a second switch in getAlbumSecondSwitchCompat, both when the
     * support check fails with SWITCH_NOT_SUPPORT and when the cache holds no state on SDK 34 or
     * lower.
     */
    private static IOldSecondAlbumSwitchCompat cloudOldSecondAlbumSwitchCompat;

    private CloudKitSwitchCompatUtil() {
    }


    ///////////////////////////////////////////////////////////////////////////
    // compat
    ///////////////////////////////////////////////////////////////////////////
    public synchronized static ICloudOldSwitchCompat getCloudOldSwitchCompat() {
        return cloudOldSwitchCompat;
    }

    /**
     * Static synchronized setters and getters lock the class, the same lock held by
     * setAlbumSecondSwitches and getAlbumSecondSwitchCompat, so swapping a hook waits for a
     * running set or get.
     */
    public synchronized static void setCloudOldSwitchCompat(ICloudOldSwitchCompat cloudOldSwitchCompat) {
        CloudKitSwitchCompatUtil.cloudOldSwitchCompat = cloudOldSwitchCompat;
    }

    public synchronized static IOldSecondAlbumSwitchCompat getOldSecondAlbumSwitchCompat() {
        return cloudOldSecondAlbumSwitchCompat;
    }

    /**
     * 专辑二级开关老版本兼容
     */
    public synchronized static void setOldSecondAlbumSwitchCompat(IOldSecondAlbumSwitchCompat oldSecondAlbumSwitchCompat) {
        CloudKitSwitchCompatUtil.cloudOldSecondAlbumSwitchCompat = oldSecondAlbumSwitchCompat;
    }


    ///////////////////////////////////////////////////////////////////////////
    // switch check
    ///////////////////////////////////////////////////////////////////////////

    public static CloudKitError isSupportOSVersion() {
        // Returns NO_ERROR unconditionally, so the OS step in isSupportSwitch passes on every
        // device.
        return CloudKitError.NO_ERROR;
    }

    /**
     * 判断 CloudApp 版本
     *
     * @param context 上下文
     */

    public static CloudKitError isSupportCloudVersion(Context context) {
        // Outcomes: no metadata bundle counts as supported; a flag of 1 is supported; any other
        // value, including 0 when the key is absent because Bundle.getInt defaults to 0, gives
        // SWITCH_NOT_SUPPORT_FAIL; an exception, such as the package not being installed, gives
        // SWITCH_GET_VERSION_FAIL with its message.
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo("com.heytap.cloud",
                    PackageManager.GET_META_DATA).metaData;
            if (null == bundle) {
                CloudSwitchLogger.e(TAG, "isSupportCloudVersion metaData is null");
                return CloudKitError.NO_ERROR;
            } else {
                int cloudMetaDataValue = bundle.getInt(CLOUD_METADATA_NAME);
                if (cloudMetaDataValue == 1) {
                    return CloudKitError.NO_ERROR;
                } else {
                    CloudSwitchLogger.w(TAG, "isSupportCloudVersion false cloudMetaDataValue:" + cloudMetaDataValue);
                    return CloudKitError.createByFormat(CloudKitError.SWITCH_NOT_SUPPORT_FAIL,
                            "cloudApp is old version");
                }
            }
        } catch (Exception e) {
            CloudSwitchLogger.e(TAG, "getPackageManager.getPackageInfo exception");
            return CloudKitError.createByFormat(CloudKitError.SWITCH_GET_VERSION_FAIL,
                    e.getMessage());
        }
    }


    /**
     * 判断存储开关的时候是否支持，需要判断地区和设备是否支持
     * 所有的二级开关也是必须走这里
     */
    public static CloudKitError isSupportSwitch(Context context) {
        // Checks run in a fixed order and the first failure or early success ends them: region, OS
        // version, presence of the old compat hook, cloud app installed, cloud app version.
        // Example: supported region, hook set, app installed with flag 0 gives
        // SWITCH_NOT_SUPPORT_FAIL, or SWITCH_CLOUD_DISABLE_FAIL if the app is disabled.
        if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.getCloudConfig())) {
            CloudSwitchLogger.e(TAG, "isSupportSwitch failed region not support");
            return CloudKitError.SWITCH_REGION_NOT_SUPPORT_FAIL;
        }
        CloudKitError cloudKitError = isSupportOSVersion();
        if (!cloudKitError.isSuccess()) {
            if (CloudDeviceInfoUtil.isCloudAppDisEnable(context)) {
                CloudKitLogUtil.e(TAG, "isSupportSwitch failed " + CloudKitError.SWITCH_CLOUD_DISABLE_FAIL.getErrorMsg());
                cloudKitError = CloudKitError.SWITCH_CLOUD_DISABLE_FAIL;
            }
            return cloudKitError;
        }
        if (cloudOldSwitchCompat == null) {
            CloudKitLogUtil.i(TAG, "isSupportSwitch success cloudOldSwitchCompat is null");
            return CloudKitError.NO_ERROR;
        }
        // A device without the cloud app passes; only an installed app can fail the version check
        // below.
        if (!CloudDeviceInfoUtil.isCloudAppInstall(context)) {
            CloudKitLogUtil.e(TAG, "isSupportSwitch success  CloudApp is not installed");
            return CloudKitError.NO_ERROR;
        }
        cloudKitError = isSupportCloudVersion(context);
        if (!cloudKitError.isSuccess()) {
            // A disabled cloud app overrides the version error, so the caller sees
            // SWITCH_CLOUD_DISABLE_FAIL instead of the not-supported or get-version error.
            if (CloudDeviceInfoUtil.isCloudAppDisEnable(context)) {
                CloudKitLogUtil.e(TAG, "isSupportSwitch failed 2 " + CloudKitError.SWITCH_CLOUD_DISABLE_FAIL.getErrorMsg());
                cloudKitError = CloudKitError.SWITCH_CLOUD_DISABLE_FAIL;
            }
        }
        return cloudKitError;
    }


    ///////////////////////////////////////////////////////////////////////////
    // Cloud Switch Operation
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 创建 二级开关
     */
    public static CloudKitSwitch createAlbumSecondSwitch(AlbumSecondSwitchName secondSwitch,
                                                         SwitchState switchState) {
        // No validation here: the name and state are taken as they are, and a null argument throws
        // NullPointerException on field access.
        return new CloudKitSwitch(secondSwitch.secondSwitchName,
                switchState.state);
    }

    /**
     * 设置 二级开关
     *
     * @param cloudKitSwitch sdk 使用方的二级开关
     * @return 设置结果
     */
    @WorkerThread
    public synchronized static CloudKitError setAlbumSecondSwitches(CloudKitSwitch cloudKitSwitch) {
        // Reports the change after a successful write; the two-argument form with false stores
        // without reporting.
        return setAlbumSecondSwitches(cloudKitSwitch, true);
    }


    @WorkerThread
    public synchronized static CloudKitError setAlbumSecondSwitches(CloudKitSwitch cloudKitSwitch, boolean isReport) {
        // Steps: login, non-empty name, name recognized by AlbumSecondSwitchName, isSupportSwitch,
        // duplicate check against the cache, then write and optional report; each failure returns
        // its own CloudKitError and leaves the cache unchanged.
        if (!CloudAccountManager.getInstance().isLogin()) {
            CloudSwitchLogger.e(TAG, "setAlbumSecondSwitches fail not login " + cloudKitSwitch);
            return CloudKitError.createNotLoginError();
        }

        if (cloudKitSwitch == null || TextUtils.isEmpty(cloudKitSwitch.getSwitchName())) {
            return CloudKitError.SET_SECOND_SWITCH_PRAM_FAIL;
        }

        if (!AlbumSecondSwitchName.isAlbumSecondSwitch(cloudKitSwitch.getSwitchName())) {
            return CloudKitError.createByFormat(CloudKitError.SET_SECOND_SWITCH_NOT_SUPPORT_FAIL,
                    cloudKitSwitch.getSwitchName());
        }

        Context context = CloudAppContext.getAppContext();
        CloudKitError cloudKitError = isSupportSwitch(context);
        if (!cloudKitError.isSuccess()) {
            CloudSwitchLogger.e(TAG, "setAlbumSecondSwitches error  " + cloudKitError + ", " + cloudKitSwitch);
            return cloudKitError;
        }

        GetSwitchCacheResult getSwitchCacheResult = CloudSwitchCacheDataSource.getSwitch(context, cloudKitSwitch.getSwitchName());
        // Only the state is compared, so a request equal to the cached value returns success
        // without writing, refreshing the update time or reporting. Example: cached 1, requested 1
        // gives "no need set". With no cached state the write goes ahead.
        if (getSwitchCacheResult.cloudSwitchState != null && getSwitchCacheResult.cloudSwitchState.getSwitchState() == cloudKitSwitch.getSwitchState()) {
            CloudSwitchLogger.w(TAG, "setAlbumSecondSwitches duplication preSwitchCache:"
                    + getSwitchCacheResult.cloudSwitchState + ", ignore switchState:" + cloudKitSwitch.getSwitchState());
            return CloudKitError.createSuccess("no need set, duplication state");
        }

        // A fresh CloudSwitchState keeps the default source "cloudkit_sdk", so observers later
        // reading this value get isCloudKitSDK true; the update time comes from
        // CloudTimeSyncInterceptor.getServerTime().
        CloudSwitchState cloudSwitchState = new CloudSwitchState();
        cloudSwitchState.setSwitchName(cloudKitSwitch.getSwitchName());
        cloudSwitchState.setSwitchState(cloudKitSwitch.getSwitchState());
        cloudSwitchState.setSwitchUpdateTime(CloudTimeSyncInterceptor.getServerTime());
        if (CloudSwitchCacheDataSource.setSwitch(context, cloudSwitchState)) {
            CloudSwitchLogger.i(TAG, "setAlbumSecondSwitches success " + cloudSwitchState + ", isReport:" + isReport);
            // Reporting happens only after setSwitch returns true; a failed write returns
            // SET_SECOND_SWITCH_FAIL and reports nothing.
            if (isReport) {
                CloudSwitchReportManager.getInstance().report(cloudSwitchState);
            }
            return CloudKitError.NO_ERROR;
        } else {
            CloudSwitchLogger.e(TAG, "setAlbumSecondSwitches fail " + cloudSwitchState);
            return CloudKitError.SET_SECOND_SWITCH_FAIL;
        }
    }


    /**
     * 获取 二级开关
     *
     * @return 获取结果, @see {@link GetSecondSwitchesResult}
     */
    @WorkerThread
    public synchronized static GetSecondSwitchesResult getAlbumSecondSwitchCompat(final AlbumSecondSwitchName secondSwitchName) {
        // Every path returns a state; on failure it is SwitchState.CLOSE.state, so callers always
        // get a value but must check the error to tell closed from unknown.
        if (!CloudAccountManager.getInstance().isLogin()) {
            CloudSwitchLogger.e(TAG, "getAlbumSecondSwitches not login");
            return new GetSecondSwitchesResult(CloudKitError.createNotLoginError(), SwitchState.CLOSE.state);
        }

        Context context = CloudAppContext.getAppContext();
        CloudKitError cloudKitError = isSupportSwitch(context);
        if (!cloudKitError.isSuccess()) {
            // Only a SWITCH_NOT_SUPPORT business code with a registered old-album hook tries the
            // legacy value; a value at or above CLOSE.state is returned as success, anything lower
            // falls through to the error with a closed state.
            if (cloudKitError.getBizErrorCode() == CloudBizError.SWITCH_NOT_SUPPORT.getCode()
                    && getOldSecondAlbumSwitchCompat() != null) {
                int switchState = getOldSecondAlbumSwitchCompat().getOldSwitchState(context,
                        secondSwitchName);

                CloudKitLogUtil.i(TAG, "getOldSecondAlbumSwitch try getOldSwitchState switchName:"
                        + secondSwitchName + " switchState:" + switchState);
                if (switchState >= SwitchState.CLOSE.state) {
                    return new GetSecondSwitchesResult(CloudKitError.NO_ERROR,
                            switchState);
                }
            }
            CloudSwitchLogger.e(TAG, "getAlbumSecondSwitches error switchName:"
                    + secondSwitchName + ", " + " " + cloudKitError);
            return new GetSecondSwitchesResult(cloudKitError,
                    SwitchState.CLOSE.state);
        }


        GetSwitchCacheResult getSwitchCacheResult = CloudSwitchCacheDataSource.getSwitch(context, secondSwitchName.secondSwitchName);
        // A failed cache read is wrapped as GET_SECOND_SWITCH_FAIL with the data source's message.
        if (!getSwitchCacheResult.isSuccess) {
            CloudSwitchLogger.e(TAG, "getAlbumSecondSwitches switchName:"
                    + secondSwitchName + " fail");
            return new GetSecondSwitchesResult(CloudKitError.createByFormat(CloudKitError.GET_SECOND_SWITCH_FAIL,
                    getSwitchCacheResult.errorMsg), SwitchState.CLOSE.state);
        }

        CloudKitSwitch cloudKitSwitch = getSwitchCacheResult.cloudSwitchState;
        CloudSwitchLogger.i(TAG, "getAlbumSecondSwitches success switchName:"
                + secondSwitchName + ", " + cloudKitSwitch);

        // Preference on a good read: cached state; otherwise, on SDK 34 or lower with the
        // old-album hook set, the legacy value, with anything below CLOSE.state replaced by CLOSE;
        // otherwise CLOSE. All three report NO_ERROR.
        if (null != cloudKitSwitch) {
            return new GetSecondSwitchesResult(CloudKitError.NO_ERROR,
                    cloudKitSwitch.getSwitchState());
        } else if (getOldSecondAlbumSwitchCompat() != null && (Build.VERSION.SDK_INT <= 34)) {
            int switchState = getOldSecondAlbumSwitchCompat().getOldSwitchState(context,
                    secondSwitchName);

            CloudKitLogUtil.i(TAG, "getOldSecondAlbumSwitch switchName:"
                    + secondSwitchName + " switchState:" + switchState);
            if (switchState >= SwitchState.CLOSE.state) {
                return new GetSecondSwitchesResult(CloudKitError.NO_ERROR,
                        switchState);
            } else {
                return new GetSecondSwitchesResult(CloudKitError.NO_ERROR,
                        SwitchState.CLOSE.state);
            }
        } else {
            return new GetSecondSwitchesResult(CloudKitError.NO_ERROR,
                    SwitchState.CLOSE.state);
        }
    }


    /**
     * Registration is skipped when isSupportSwitch fails, recorded only in the log, and the caller
     * gets no return value to detect it. The name passed here goes to the data source, while the
     * observer rereads the name it was built with, so if they differ callbacks report the
     * observer's own switch.
     */
    @RequiresApi(api = 30)
    @WorkerThread
    public static void registerAlbumSecondSwitchObserver(Context context,
                                                         AlbumSecondSwitchName albumSecondSwitchName,
                                                         CloudAlbumSecondSwitchObserver albumSecondSwitchObserver) {
        CloudKitError cloudKitError = isSupportSwitch(context);
        if (!cloudKitError.isSuccess()) {
            CloudSwitchLogger.e(TAG, "registerAlbumSecondSwitchObserver fail switchName:" + albumSecondSwitchName + " , because not support " + cloudKitError);
            return;
        }
        CloudSwitchCacheDataSource.registerSwitchObserver(context, albumSecondSwitchName.secondSwitchName,
                albumSecondSwitchObserver);
    }

    @RequiresApi(api = 30)
    @WorkerThread
    public static void unRegisterAlbumSecondSwitchObserver(Context context,
                                                           CloudAlbumSecondSwitchObserver albumSecondSwitchObserver) {
        // Unregistration is also gated on isSupportSwitch: if support fails at this point, the
        // observer stays registered with the data source.
        CloudKitError cloudKitError = isSupportSwitch(context);
        if (!cloudKitError.isSuccess()) {
            CloudSwitchLogger.e(TAG, "unRegisterAlbumSecondSwitchObserver fail , because not support " + cloudKitError);
            return;
        }
        CloudSwitchCacheDataSource.unRegisterSwitchObserver(context, albumSecondSwitchObserver);
    }

}
