/*
 * Packs many independent startup steps into one Runnable type. An integer index picks the step, so
 * each step can be scheduled as a separate task. run switches on taskIndex. Most branches only
 * touch a singleton or call an init method, and some read a value and drop it. Index 17 holds a
 * daily rate limit for cloud log upload checks, with the count kept through CloudAcrossProcSpMgr.
 * The companion preallocates one instance per index from 0 to 29. Any index outside 0..28 lands in
 * the Olive model download branch.
 */
package com.oplus.aiunit.vision

import android.util.Log
import com.coloros.gallery3d.app.globalbroadcast.GlobalCameraReceiver
import com.coloros.gallery3d.app.manager.AppModule
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil
import com.heytap.cloudkit.libcommon.log.CloudNearLog
import com.heytap.cloudkit.libcommon.log.ICloudConsoleLogProvider
import com.heytap.cloudkit.libcommon.provider.CloudAcrossProcSpMgr
import com.heytap.cloudkit.libsync.init.CloudInitManager
import com.oplus.gallery.addon.osense.CpuFrequencyManager
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.basebiz.permission.helper.PermissionHelper
import com.oplus.gallery.business_lib.cshot.QuickImageMapManager
import com.oplus.gallery.business_lib.model.config.allowlist.AndesSearchRusConfig
import com.oplus.gallery.business_lib.model.config.allowlist.FolderNoteConfig
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService
import com.oplus.gallery.business_lib.safebox.SafeBoxHelper
import com.oplus.gallery.foundation.gstartup.GStartupRecorder
import com.oplus.gallery.foundation.networkaccess.HttpClient
import com.oplus.gallery.foundation.ui.UILog
import com.oplus.gallery.foundation.uikit.app.initAsyncUiLoaderThread
import com.oplus.gallery.foundation.uikit.systembar.StatusBarClickManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.sound.GlobalDeleteSoundUtil
import com.oplus.gallery.foundation.util.stdid.StdIdManager
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.framework.abilities.ocloudsync.OCloudSyncApi
import com.oplus.gallery.framework.abilities.ocloudsync.ui.CloudSyncClosedToast
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.proxdr.plugins.dwonload.OliveCoverProXDRModelDownloader
import com.oplus.gallery.photopager.setupPhotoPagerLogging
import com.oplus.gallery.standard_lib.app.AppScope
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each instance holds only taskIndex, so every call to run repeats the same branch.
 */
class GlobalAppInitTask(
    val taskIndex: Int
) : Runnable {

    /**
     * Only index 14 hands its work to a coroutine. Every other branch makes its calls directly on
     * the thread that invokes run.
     */
    override fun run() {
        when (taskIndex) {
            0 -> {
                // Referencing the object runs its initializer
                DataManager
            }

            1 -> {
                CTAHelper.init()
            }

            2 -> {
                CpuFrequencyManager.init()
            }

            3 -> {
                // The returned value is dropped, so this branch matters only for what the call
                // does while computing it.
                FeatureUtils.isSupportDrm()
            }

            4 -> {
                SafeBoxHelper.initShowSafeBoxAlbumSetting()
            }

            5 -> {
                val currentTimeMillis = System.currentTimeMillis()
                // Both results are thrown away. The branch only logs how long the two reads took:
                // a start of 1000 ms and an end of 1012 ms logs cost=12ms.
                ConfigAbilityWrapper.getBoolean("is_support_dolby_encode")
                ConfigAbilityWrapper.getBoolean("is_support_dolby_decode")
                GLog.d("AppModule", 3) { "dolby config read, cost=${System.currentTimeMillis() - currentTimeMillis}ms" }
            }

            6 -> {
                GeoCacheService.initStatic()
            }

            7 -> {
                FolderNoteConfig.getInstance()
            }

            8 -> {
                // Referencing the object runs its initializer
                AndesSearchRusConfig
            }

            9 -> {
                StatusBarClickManager.init()
            }

            10 -> {
                GlobalCameraReceiver.register()
            }

            11 -> {
                // Without media access the delete sound setup is skipped entirely. The flag passed
                // in comes from OSVersionUtils.isAtLeast(34).
                if (PermissionHelper.isAllowAccessMedia()) {
                    GlobalDeleteSoundUtil.init(OSVersionUtils.isAtLeast(34))
                }
            }

            12 -> {
                HttpClient.getInstance()
            }

            13 -> {
                StdIdManager.INSTANCE.checkInit()
            }

            14 -> {
                // launch returns without waiting, so MediaDbIncrementSyncTask(null) may still be
                // running after run has returned.
                AppScope.launch(Dispatchers.IO, block = MediaDbIncrementSyncTask(null))
            }

            15 -> {
                UILog.changeLogImpl(GProperty.DEBUG)
            }

            16 -> {
                // Assigning a new action replaces any startup end action set earlier.
                GStartupRecorder.startupEndAction = LaunchExitPopupTrackHelper::trackGalleryStartup
            }

            17 -> {
                // Reading the field makes sure the log util is initialized
                val logProvider: ICloudConsoleLogProvider? = CloudKitLogUtil.consoleLogProvider
                // The default daily limit. A negative server value keeps this 3, while zero or
                // more replaces it.
                var maxCount = 3
                val maxReportCountInOneDay = CloudAcrossProcSpMgr.getInstance().getMaxReportCountInOneDay()
                if (maxReportCountInOneDay >= 0) {
                    Log.i(
                        "CloudKitLogUtil",
                        "getMaxReportCountInOneDay getServerConfigCount:$maxReportCountInOneDay"
                    )
                    maxCount = maxReportCountInOneDay
                }
                val maxCountLong = maxCount.toLong()
                val lastCheckReportTs = CloudAcrossProcSpMgr.getInstance().getLastCheckReportTs()
                val currentTimeMillis = System.currentTimeMillis()
                val reportCountInOneDay = CloudAcrossProcSpMgr.getInstance().getReportCountInOneDay()
                Log.i(
                    "CloudKitLogUtil",
                    "isConfigCheckUpload maxReportCountInOneDay:" + maxCountLong + ", lastCheckReportTs:" +
                        lastCheckReportTs + ", currentTs:" + currentTimeMillis + ", currentDayReportCount:" +
                        reportCountInOneDay
                )
                val date = Date(currentTimeMillis)
                val lastDate = Date(lastCheckReportTs)
                var shouldUpload = false
                // Same-day check compares year, month and day of month through Date's getters in
                // the default time zone. Example: with a limit of 3 and a stored count of 2 on the
                // same day, the count becomes 3 and the upload check runs. With a stored count of
                // 3, only a warning is logged.
                if (date.year == lastDate.year && date.month == lastDate.month && date.date == lastDate.date) {
                    if (reportCountInOneDay >= maxCountLong) {
                        Log.w(
                            "CloudKitLogUtil",
                            "isConfigCheckUpload same Day report too frequently, maxReportCountInOneDay:$maxCountLong"
                        )
                    } else {
                        val newReportCount = reportCountInOneDay + 1
                        Log.d(
                            "CloudKitLogUtil",
                            "isConfigCheckUpload same Day setLastCheckReportTs:" + currentTimeMillis +
                                ", setReportCountInOneDay:" + newReportCount
                        )
                        // Count and timestamp are stored before checkUpload is called, so a
                        // throwing upload check still uses up one of the day's slots.
                        CloudAcrossProcSpMgr.getInstance().setReportCountInOneDay(newReportCount)
                        CloudAcrossProcSpMgr.getInstance().setLastCheckReportTs(currentTimeMillis)
                        shouldUpload = true
                    }
                } else {
                    Log.i(
                        "CloudKitLogUtil",
                        "isConfigCheckUpload newDay setReportCountInOneDay 1, setLastCheckReportTs:$currentTimeMillis"
                    )
                    // A new day restarts the count at 1 without checking the limit. Even a limit
                    // of 0 therefore lets the first check of a new day through.
                    CloudAcrossProcSpMgr.getInstance().setReportCountInOneDay(1)
                    CloudAcrossProcSpMgr.getInstance().setLastCheckReportTs(currentTimeMillis)
                    shouldUpload = true
                }
                if (shouldUpload) {
                    CloudNearLog.getInstance().checkUpload()
                }
            }

            18 -> {
                CloudInitManager.initCheckUpload()
            }

            19 -> {
                CloudInitManager.doRequestInitOnPush()
            }

            20 -> {
                CloudInitManager.doRequestLogout()
            }

            21 -> {
                OCloudSyncApi.init()
            }

            22 -> {
                // Makes the same OCloudSyncApi.init() call as index 21.
                OCloudSyncApi.init()
            }

            23 -> {
                initAsyncUiLoaderThread()
            }

            24 -> {
                // The registerAction runnable runs directly on the current thread.
                StatusBarClickManager.registerAction.run()
            }

            25 -> {
                CloudSyncClosedToast.show()
            }

            26 -> {
                val log = GLog
                // Passes GLog's five level functions, from verbose to error, as callbacks so photo
                // pager logging goes through GLog.
                setupPhotoPagerLogging(log::v, log::d, log::i, log::w, log::e)
            }

            27 -> {
                // Reads the local HDR flag and drops the result.
                ConfigAbilityWrapper.getBoolean("feature_is_support_local_hdr")
            }

            28 -> {
                QuickImageMapManager.ensureMapFileLoaded()
            }

            else -> {
                // Catch-all branch. Index 29 reaches it, and so does any number outside 0..28,
                // including negative ones.
                OliveCoverProXDRModelDownloader.tryUpdate()
            }
        }
    }

    companion object {
        @JvmField
        val TASK_DATA_MANAGER_INIT = GlobalAppInitTask(0)

        @JvmField
        val TASK_CTA_INIT = GlobalAppInitTask(1)

        @JvmField
        val TASK_CPU_FREQUENCY_INIT = GlobalAppInitTask(2)

        @JvmField
        val TASK_DRM_CHECK = GlobalAppInitTask(3)

        @JvmField
        val TASK_SAFE_BOX_INIT = GlobalAppInitTask(4)

        /**
         * Index 5 only times two Dolby config reads and logs the cost.
         */
        @JvmField
        val TASK_DOLBY_CONFIG_LOG = GlobalAppInitTask(5)

        @JvmField
        val TASK_GEO_CACHE_INIT = GlobalAppInitTask(6)

        @JvmField
        val TASK_FOLDER_NOTE_INIT = GlobalAppInitTask(7)

        @JvmField
        val TASK_ANDES_SEARCH_INIT = GlobalAppInitTask(8)

        @JvmField
        val TASK_STATUS_BAR_INIT = GlobalAppInitTask(9)

        @JvmField
        val TASK_CAMERA_RECEIVER_REGISTER = GlobalAppInitTask(10)

        @JvmField
        val TASK_DELETE_SOUND_INIT = GlobalAppInitTask(11)

        @JvmField
        val TASK_HTTP_CLIENT_INIT = GlobalAppInitTask(12)

        @JvmField
        val TASK_STD_ID_CHECK = GlobalAppInitTask(13)

        /**
         * Index 14 launches MediaDbIncrementSyncTask on Dispatchers.IO.
         */
        @JvmField
        val TASK_IO_LAUNCH = GlobalAppInitTask(14)

        @JvmField
        val TASK_LOG_LEVEL_INIT = GlobalAppInitTask(15)

        @JvmField
        val TASK_STARTUP_END_ACTION = GlobalAppInitTask(16)

        /**
         * Index 17 applies the daily limit before calling CloudNearLog's checkUpload.
         */
        @JvmField
        val TASK_CLOUD_LOG_UPLOAD_CHECK = GlobalAppInitTask(17)

        @JvmField
        val TASK_CLOUD_CHECK_UPLOAD_INIT = GlobalAppInitTask(18)

        /**
         * Index 19 calls CloudInitManager.doRequestInitOnPush().
         */
        @JvmField
        val TASK_CLOUD_INIT_A = GlobalAppInitTask(19)

        /**
         * Index 20 calls CloudInitManager.doRequestLogout().
         */
        @JvmField
        val TASK_CLOUD_INIT_B = GlobalAppInitTask(20)

        @JvmField
        val TASK_OCLOUD_INIT = GlobalAppInitTask(21)

        /**
         * Index 22 repeats the OCloudSyncApi.init() call made by TASK_OCLOUD_INIT.
         */
        @JvmField
        val TASK_OCLOUD_INIT_SECOND = GlobalAppInitTask(22)

        @JvmField
        val TASK_ASYNC_UI_LOADER_INIT = GlobalAppInitTask(23)

        @JvmField
        val TASK_STATUS_BAR_CLICK_INIT = GlobalAppInitTask(24)

        /**
         * Index 25 calls CloudSyncClosedToast.show().
         */
        @JvmField
        val TASK_CLOUD_SYNC_CLOSED_ACTION = GlobalAppInitTask(25)

        @JvmField
        val TASK_PHOTO_PAGER_LOGGING = GlobalAppInitTask(26)

        @JvmField
        val TASK_LOCAL_HDR_CONFIG_LOG = GlobalAppInitTask(27)

        @JvmField
        val TASK_QUICK_IMAGE_MAP_LOAD = GlobalAppInitTask(28)

        /**
         * Index 29 has no branch of its own and runs through the else branch of run.
         */
        @JvmField
        val TASK_OLIVE_MODEL_DOWNLOAD = GlobalAppInitTask(29)
    }
}
