/*
 * Runs one app-module startup step chosen by taskId: values 0 to 11 each map to one private step,
 * and any other value refreshes a media-store camera config, but only when media access is
 * allowed. Most steps reach an ability through the application context cast to GalleryApplication
 * and release it with use when the block ends. If the cast fails or the ability is null, the step
 * does nothing. Network-dependent work is handed to NetworkRequestTrigger to run once a network is
 * available, and the non-critical tasks are launched as coroutines on AppScope. The steps share
 * only module, so the dispatcher itself imposes no order between task ids.
 */
package com.oplus.aiunit.vision

import com.coloros.gallery3d.app.manager.AppModule
import com.coloros.gallery3d.app.manager.CryptoInitTask
import com.coloros.gallery3d.app.manager.DelayedStartupTask
import com.coloros.gallery3d.app.manager.FunctionSwitchTask
import com.coloros.gallery3d.app.manager.RescanCheckTask
import com.coloros.gallery3d.app.manager.ScanModuleInitTask
import com.garberex.appcompat.darkmode.COUIDarkModeHelper
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.basebiz.permission.helper.PermissionHelper
import com.oplus.gallery.business_lib.helper.HeifHelper
import com.oplus.gallery.business_lib.permission.NetworkRequestTrigger
import com.oplus.gallery.foundation.database.statistics.TimeConfig
import com.oplus.gallery.foundation.tracing.TrackConfig
import com.oplus.gallery.foundation.tracing.TrackConfigBean
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.adapter.DcsTrackAdapter
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.abilities.transform.TransformCacheTool
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import kotlinx.coroutines.launch

class AppModuleInitTask(
    val module: AppModule,
    val taskId: Int,
) : Runnable {

    override fun run() {
        // Each task id runs exactly one step. For example, taskId 4 only launches the three
        // non-critical coroutines, while 12 or -1 falls through to the else branch.
        when (taskId) {
            0 -> initSupportSidePane()
            1 -> deleteHdrTransformTempFile()
            2 -> initEventMonitor()
            3 -> updateBlockingConfig4Later()
            4 -> initNonCriticalTasks()
            5 -> initLockScreenOnLoadData()
            6 -> initNightMode()
            7 -> initRequestNetworkTasks()
            8 -> startInitHeifStatusTask()
            9 -> initCustomEventTrackTask()
            10 -> initCryptoInitTask()
            11 -> initFunctionSwitchTask()
            else -> {
                // Without media access this branch is a no-op, so the camera quick-uri config is
                // left untouched.
                if (PermissionHelper.isAllowAccessMedia()) {
                    (module.app.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
                        it.updateBlockingConfig(module.app, "is_support_media_store_camera_quick_uri")
                    }
                }
            }
        }
    }

    /**
     * 初始化是否支持侧边面板
     */
    private fun initSupportSidePane() {
        ConfigAbilityWrapper.getBoolean("feature_is_support_side_pane")
    }

    /**
     * 删除HDR转码编辑产生的临时文件夹
     */
    private fun deleteHdrTransformTempFile() {
        // The application context is passed here rather than module.app itself.
        TransformCacheTool.deleteHdrTransformTempFile(module.app.applicationContext)
    }

    /**
     * 事件时间监控打点初始化
     */
    private fun initEventMonitor() {
        TimeConfig.getInstance().initOperation(module.app)
    }

    /**
     * 更新 super_text 相关的阻塞配置项
     */
    private fun updateBlockingConfig4Later() {
        (module.app.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
            // Both super_text keys are refreshed in a single updateBlockingConfig call on the same
            // ability instance.
            it.updateBlockingConfig(
                module.app,
                "feature_is_support_super_text_v2",
                "feature_is_support_super_text_v1_ocr"
            )
        }
    }

    /**
     * 启动非关键任务
     * 1、刷新图库
     * 2、扫描模块处理
     * 3、延时启动任务
     */
    private fun initNonCriticalTasks() {
        // The three tasks are launched separately, so they may run concurrently and finish in any
        // order. This method returns without waiting for any of them.
        val coroutineApi = AppScope
        coroutineApi.launch { RescanCheckTask().execute() }
        coroutineApi.launch { ScanModuleInitTask(module).execute() }
        coroutineApi.launch { DelayedStartupTask(module).execute() }
    }

    /**
     * 初始化屏幕数据
     */
    private fun initLockScreenOnLoadData() {
        (module.app.applicationContext as? GalleryApplication)?.getAppAbility(IHardwareAbility::class.java)?.use {
            // screen is nullable, so when the hardware ability has no screen, no data is loaded.
            it.screen?.onLoadData()
        }
    }

    /**
     * 绑定COUI暗色模式辅助
     */
    private fun initNightMode() {
        // The dark-mode helper is attached to the application object, not to an activity.
        COUIDarkModeHelper.getInstance().attach(this@AppModuleInitTask.module.app)
    }

    /**
     * 重置流量后台下载开关，并尝试触发网络请求
     */
    private fun initRequestNetworkTasks() {
        // 触发 NetworkMonitor 初始化
        NetworkMonitor
        // The mobile-download permission is reset before the request is queued. Any
        // FunctionSwitchTask that later runs therefore sees the reset state.
        NetworkPermissionManager.resetAllowDownloadOnMobile()
        // The FunctionSwitchTask class runs from here, deferred until the network is available.
        // Task id 11 does not run it; it performs privacy checks instead.
        NetworkRequestTrigger.fireRequestWhenNetworkAvailable(FunctionSwitchTask(module))
    }

    /**
     * 初始化埋点配置
     */
    private fun initCustomEventTrackTask() {
        // apply makes this refer to module.app, which both the DCS adapter and Tracker.configBase
        // receive.
        module.app.apply {
            val networkEnable = NetworkPermissionManager.isUseOpenNetwork
            // The tracker validity flag follows the open-network permission in both cases. The
            // custom config further down is also applied in both cases: it masks path-like fields
            // such as file_path and album_name with PathMask, and title with DisplayNameMask.
            Tracker.updateTrackerConditionValidState(networkEnable)
            // Launch time and the DCS base config are set only when the open network is permitted.
            // Error tracking in that adapter is turned off in debug builds, and its debug flag
            // comes from GProperty.LOGSTATICS.
            if (networkEnable) {
                val initTime = System.currentTimeMillis()
                LaunchExitPopupTrackHelper.launchTime = initTime
                // 配置DCS
                Tracker.configBase(
                    this, TrackConfig(
                        trackAdapter = DcsTrackAdapter(
                            this,
                            enableErrorTracking = !GProperty.DEBUG,
                            isDebug = GProperty.LOGSTATICS
                        ),
                        netCheckFunc = TrackConfigCallback
                    )
                )
            }
            // 配置自定义
            Tracker.configCustom(
                TrackConfigBean(
                    maskConfig = mapOf(
                        "file_path" to listOf("PathMask"),
                        "collage_photo_path" to listOf("PathMask"),
                        "video_name" to listOf("PathMask"),
                        "video_path" to listOf("PathMask"),
                        "new_path" to listOf("PathMask"),
                        "path" to listOf("PathMask"),
                        "non_system_app_album" to listOf("PathMask"),
                        "target_album" to listOf("PathMask"),
                        "memory_name" to listOf("PathMask"),
                        "root" to listOf("PathMask"),
                        "title" to listOf("DisplayNameMask"),
                        "photo_name" to listOf("PathMask"),
                        "photo_path" to listOf("PathMask"),
                        "album_name" to listOf("PathMask"),
                        "photo_address" to listOf("PathMask"),
                        "back_title" to listOf("PathMask")
                    ),
                    true,
                    true,
                    true
                )
            )
        }
    }

    /**
     * 初始化一些需要网络权限的任务
     */
    private fun initCryptoInitTask() {
        // CryptoInitTask is not run immediately. It is queued until NetworkRequestTrigger sees an
        // available network.
        NetworkRequestTrigger.fireRequestWhenNetworkAvailable(CryptoInitTask(module))
    }

    /**
     * 隐私协议版本更新
     */
    private fun initFunctionSwitchTask() {
        (module.app.applicationContext as? GalleryApplication)?.getAppAbility(IPrivacyAuthorizingAbility::class.java)?.use {
            // The result is a nullable Boolean, so null is treated the same as "not updated" and
            // nothing is reset.
            val privacyStatementVersionUpdated = it.isPrivacyStatementVersionUpdated()
            // After a privacy statement update, several things are revoked in this order:
            // reconfirmation is cleared, open network is disabled, all authorizations are
            // cancelled, and finally media access is withdrawn through the settings ability.
            if (privacyStatementVersionUpdated == true) {
                // 重置隐私协议复审状态
                it.setAuthorizationReconfirmed(false)
                NetworkPermissionManager.setUseOpenNetwork(false)
                it.cancelAllPrivacyAuthorizations()

                (module.app.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
                    // This it is the settings ability and shadows the outer privacy ability.
                    it.authorizeAccessMedia(false)
                }
            }
        }
    }

    private fun startInitHeifStatusTask() {
        // HEIF status is initialised against the application object.
        HeifHelper.initHeifStatus(module.app)
    }
}
