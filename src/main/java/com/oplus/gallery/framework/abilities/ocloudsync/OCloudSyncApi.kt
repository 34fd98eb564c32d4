/*
 * Wraps the CloudKit sync manager so that callers do not reach it before it is configured. init
 * sets up switch compat, then builds a CloudConfig from environment parameters and the accepted
 * regions, and afterwards sets a volatile flag. The apiClient getter polls that flag before it
 * returns the manager. Starting the sync service and reporting sync end both go through that
 * getter, while the MD5 and push-message helpers call the manager class directly.
 */
package com.oplus.gallery.framework.abilities.ocloudsync

import android.app.Application
import android.os.SystemClock
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.heytap.cloudkit.libcommon.config.CloudConfig
import com.heytap.cloudkit.libcommon.config.CloudRepeatFileConfig
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.cloudswitch.compat.CloudKitSwitchCompatUtil
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncImpl
import com.heytap.cloudkit.libsync.push.CloudPushMessage
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.oplus.aiunit.vision.CloudSwitchCompatVersions
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.framework.abilities.basecloudability.utils.SyncLimit
import com.oplus.gallery.framework.abilities.ocloudsync.account.CloudAccountAgentImpl
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 此类为CloudSyncManager操作的封装，对apiClient初始化过程做封装，防止出现类似未等apiClient初始化
 * 完成就操作的情况
 */
object OCloudSyncApi {
    private const val TAG = "OCloudSyncApi"
    const val MODULE_UPGRADE_CLOUD_SPACE = "album"

    private val application = ContextGetter.getContext() as Application
    /**
     * Volatile so that a worker thread setting it in onInitApiClient is seen by other threads
     * polling it in the apiClient getter.
     */
    @Volatile
    private var clientInitialized = false

    val apiClient: CloudSyncManager
        get() {
            // Polls every SLEEP_TIME (20 ms) until the flag is set or WAITING_TIME_MAX (4000 ms)
            // is reached, which is at most 200 sleeps. After the timeout it returns the manager
            // even if init never ran, and the calling thread stays blocked for the whole wait.
            var initWaiteTime = 0L
            // 等待apiClient初始化完成，最多等待WAITING_TIME_MAX
            while (!clientInitialized && initWaiteTime < WAITING_TIME_MAX) {
                Thread.sleep(SLEEP_TIME)
                initWaiteTime += SLEEP_TIME
                GLog.w(TAG, "apiClient not init, waitTime:$initWaiteTime")
            }
            return CloudSyncManager.getInstance()
        }

    val acceptRegion: List<String>
        @VisibleForTesting get() {
            // Reads the accepted regions from a string-array resource. If that yields an empty
            // list, it returns the fixed cn/in list and logs an error.
            val regionList = application.getStringArraySafe(com.oplus.gallery.foundation.util.R.array.cloud_sync_accept_region)
            return regionList.asList().ifEmpty {
                DEFAULT_REGIONS.apply { GLog.e(TAG, "getAcceptRegion get region failed,use default regions.") }
            }
        }

    private val DEFAULT_REGIONS = listOf("cn", "in")

    @VisibleForTesting
    val isApiClientInitialized: Boolean
        get() = clientInitialized

    fun getMD5(text: String?): String {
        // A null digest from the library becomes an empty string, so this never returns null.
        return CloudSyncManager.getMD5(text) ?: ""
    }

    @WorkerThread
    fun init() {
        // initSwitchCompatUtil runs on every call, while initApiClient returns early once the flag
        // is set.
        initSwitchCompatUtil()
        initApiClient()
    }

    @WorkerThread
    @VisibleForTesting
    fun initApiClient() {
        // setApiClientInitialized(false) clears the flag, so the next call rebuilds the config and
        // initializes the manager again.
        if (clientInitialized) {
            return
        }
        onInitApiClient(acceptRegion)
    }

    /**
     * 初始化SwitchCompatUtil： 设置老的兼容开关解析依据此开关初始化
     */
    @WorkerThread
    @VisibleForTesting
    fun initSwitchCompatUtil() {
        val startTime = SystemClock.elapsedRealtime()

        CloudKitSwitchCompatUtil.setCloudOldSwitchCompat(CloudSwitchCompatVersions.CK_VERSION_10_3_0)

        GLog.d(TAG) {
            "[initSwitchCompatUtil] init switch compat util cost:${SystemClock.elapsedRealtime() - startTime}"
        }
    }

    @WorkerThread
    @VisibleForTesting
    fun onInitApiClient(regionList: List<String>) {
        val initStartTime = SystemClock.elapsedRealtime()

        // Key, secret, host, log level and environment all come from CloudKitEnvironment, and the
        // region list passed in sets the supported regions.
        val environmentParams = CloudKitEnvironment.getEnvironmentParams()
        val config = CloudConfig.Builder(application)
            .setAppId("YOUR_APP_ID")
            .setAppPkgId("YOUR_APP_PKG_ID")
            .setAppKey(environmentParams.appKey)
            .setAppSecretKey(environmentParams.appSecretKey)
            .setHost(environmentParams.host)
            .setConsoleLogLevel(environmentParams.cloudLogLevel)
            .setEnv(environmentParams.cloudEnv)
            .setParallelFileCount(4)
            .setMaxWaitFileCount(100)
            .setMinAvailableLocalSpace(SyncLimit.STORAGE_DOWNLOAD)
            .setCloudSupportRegionList(regionList)
            .setRepeatFileInOneDayConfig(CloudRepeatFileConfig(30, 30))
            .build()
        CloudSyncManager.getInstance().init(config, CloudAccountAgentImpl())
        // Set only after init returns. If init throws, the flag stays false and apiClient callers
        // wait out the full timeout.
        clientInitialized = true
        GLog.d(
            TAG,
            "[onInitApiClient] success, cost time: ${SystemClock.elapsedRealtime() - initStartTime}"
        )
    }

    fun isCloudPushMessage(tag: String?): Boolean {
        return CloudSyncManager.isCloudPushMessage(tag)
    }

    fun parsePushMessage(key: String?): CloudPushMessage? {
        return CloudSyncManager.parsePushMessage(key)
    }

    /**
     * 通知CloudKit同步结束
     *
     * @param module        模块
     * @param zone          zone
     * @param cloudDataType 枚举CloudDataType类型
     * @param reportInfo    上报信息
     */
    fun reportSyncEnd(
        module: String,
        zone: String,
        cloudDataType: CloudDataType,
        reportInfo: String
    ) {
        GLog.d(TAG, "reportSyncEnd")
        // Goes through the apiClient getter, so it may block up to the wait limit. Errors are only
        // logged, and the success result is ignored.
        apiClient.reportSyncEnd(
            module,
            zone,
            cloudDataType,
            reportInfo,
            object : CloudMetaDataSyncImpl.ReportSyncEndCallBack {
                override fun onError(error: CloudKitError?) {
                    GLog.e(TAG, "reportSyncEnd onError:$error")
                }

                override fun onSuccess(isSuccess: Boolean) {
                }
            })
    }

    /**
     * Overrides the flag directly, which decides both whether initApiClient runs again and whether
     * the apiClient getter waits.
     */
    fun setApiClientInitialized(initialized: Boolean) {
        this.clientInitialized = initialized
    }

    fun startCloudSyncService(): Boolean {
        val startTime = System.currentTimeMillis()
        var startServiceSuccess = false
        // 联网授权状态为不开启时禁止开始同步
        if (NetworkPermissionManager.isUseOpenNetwork) {
            startServiceSuccess = apiClient.startCloudSyncService()
            apiClient.setEnableCtaRequest(true)
        }
        GLog.d(TAG) {
            "startCloudSyncService, startServiceSuccess = $startServiceSuccess, cost time = ${System.currentTimeMillis() - startTime}ms"
        }
        return startServiceSuccess
    }

    fun isSupportAppSettingSwitch(): Boolean {
        if (!this.clientInitialized) {
            // Reading the getter only waits for init, up to 4 s, and the value is discarded before
            // the switch-support check.
            apiClient
        }
        return CloudKitSwitchCompatUtil.isSupportSwitch(ContextGetter.getContext()).isSuccess
    }

    private const val SLEEP_TIME = 20L
    private const val WAITING_TIME_MAX = 4000L
}
