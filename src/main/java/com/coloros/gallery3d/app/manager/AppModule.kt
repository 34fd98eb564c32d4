/*
 * Hooks the application into the GStartup framework and adds this module's startup work in stages.
 * attachBaseContext and onCreate each record a timing mark, look up every init, keep those that
 * implement GStartupLifecycle and hand them to GStartup. The stage methods onAppCreate,
 * onAppCreated, onCPUIdle and onLaunchActivityCreated each add named tasks to the TaskCollector
 * they are given. Some of these tasks are chained with after(), and many are limited to
 * mainProcessName. onAppCreated also registers a listener that stops or resumes the xqip cache on
 * background and foreground switches and sends a scene code. doCacheCleanUp, called from
 * DelayedStartupTask, runs disk-cache cleanup strategies on the IO dispatcher.
 */
package com.coloros.gallery3d.app.manager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.coloros.gallery3d.app.globalbroadcast.SDCardReceiver
import com.oplus.aiunit.vision.AppModuleInitTask
import com.oplus.aiunit.vision.GlobalAppInitTask
import com.oplus.aiunit.vision.AppInitsProvider
import com.oplus.aiunit.vision.CacheCleanUpCoroutine
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.securityshare.task.SecurityShareCleanCacheStrategy
import com.oplus.gallery.business_lib.timeline.viewmodel.TimeLineProLoadCacheCleanUpStrategy
import com.oplus.gallery.cshot_page.cache.FastCShotCacheCleanUpStrategy
import com.oplus.gallery.foundation.cache.diskcache.cleanup.CacheCleanUpTask
import com.oplus.gallery.foundation.cache.diskcache.cleanup.ICacheCleanUpTask
import com.oplus.gallery.foundation.gstartup.GStartup
import com.oplus.gallery.foundation.gstartup.GStartupLifecycle
import com.oplus.gallery.foundation.gstartup.GStartupRecorder
import com.oplus.gallery.foundation.gstartup.task.ExecutePriority
import com.oplus.gallery.foundation.gstartup.task.Task
import com.oplus.gallery.foundation.gstartup.task.TaskCollector
import com.oplus.gallery.foundation.gstartup.task.ThreadPriority
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.uikit.lifecycle.LifecycleListenerAdapter
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.os.mainProcessName
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.transform.hdr.HDRVideo2SdrCacheCleanUpStrategy
import com.oplus.gallery.framework.abilities.transform.heif.HEIF2JpegCacheCleanUpStrategy
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.viewmodel.liftandshift.lnscachemanager.LnSCacheCleanUpStrategy
import com.oplus.gallery.router_lib.annotations.AppInit
import com.oplus.gallery.router_lib.center.BaseAppInit
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.scene.limit.SceneDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Registers the application's startup tasks with GStartup.
 */
@AppInit(sort = 0)
class AppModule(app: Application) : BaseAppInit(app), GStartupLifecycle {
    /**
     * Keeps only the inits that also implement GStartupLifecycle, in input order, and collects
     * them into a fresh ArrayList. Other inits are dropped without notice, and an empty or
     * all-plain input gives an empty list. A new init must implement GStartupLifecycle to be
     * passed to GStartup here.
     */
    private fun filterLifecycleInits(inits: List<BaseAppInit>): List<GStartupLifecycle> =
        inits.mapNotNullTo(ArrayList()) { init -> init as? GStartupLifecycle }

    /**
     * Registered in onAppCreated. On each switch it stops or resumes the xqip cache and reports a
     * scene code to SceneDispatcher. The cache call happens only when the application context is a
     * GalleryApplication and both the ability and its xqipCache are non-null; otherwise only the
     * scene is sent.
     */
    private val lifecycleListener = object : LifecycleListenerAdapter() {
        override fun onBackground() {
            super.onBackground()
            // The cache call runs in an AppScope coroutine, so launch returns at once and
            // sendScene below may run before the stop happens. use closes the ability after the
            // block.
            AppScope.launch {
                (app.applicationContext as? GalleryApplication)?.getAppAbility(ICachingAbility::class.java)
                    ?.use {
                        it.xqipCache?.stop()
                    }
            }
            // Scene 32 is sent on background and 16 on foreground; keep each value paired with its
            // callback.
            SceneDispatcher.sendScene(32)
        }

        override fun onForeground() {
            super.onForeground()
            // Same as onBackground but calls resume instead of stop. It is launched the same way,
            // and nothing here orders it against a stop that is still pending.
            AppScope.launch {
                (app.applicationContext as? GalleryApplication)?.getAppAbility(ICachingAbility::class.java)
                    ?.use {
                        it.xqipCache?.resume()
                    }
            }
            SceneDispatcher.sendScene(16)
        }
    }

    /**
     * Cleans up the disk caches of the listed strategies on the IO dispatcher.
     */
    internal fun doCacheCleanUp() {
        // One CacheCleanUpTask wraps each of the six strategies. A new cache type is cleaned by
        // adding its strategy here. The list is built on the calling thread before the coroutine
        // starts.
        val cacheTaskList: List<ICacheCleanUpTask> = listOf(
            CacheCleanUpTask(LnSCacheCleanUpStrategy()),
            CacheCleanUpTask(HEIF2JpegCacheCleanUpStrategy()),
            CacheCleanUpTask(SecurityShareCleanCacheStrategy()),
            CacheCleanUpTask(HDRVideo2SdrCacheCleanUpStrategy()),
            CacheCleanUpTask(TimeLineProLoadCacheCleanUpStrategy()),
            CacheCleanUpTask(FastCShotCacheCleanUpStrategy())
        )
        // Dispatchers.IO keeps the disk work off the caller, so doCacheCleanUp returns before any
        // cleanup finishes.
        AppScope.launch(Dispatchers.IO) {
            CacheCleanUpCoroutine(cacheTaskList)
        }
    }

    override fun attachBaseContext(base: Context) {
        // Recording the start first puts the mark ahead of detector setup and init lookup, so
        // their cost falls inside the measured span.
        GStartupRecorder.recordStart()
        // Maps a launching activity's name, matched exactly as a string, to an entry code.
        // MainActivity gives 1, GalleryShareActivity 2, SearchActivity 3, and any unlisted name 0.
        // The detector is set before dispatch so that it is in place while the inits are notified.
        GStartup.entranceDetector = { activityName ->
            when (activityName) {
                "MainActivity" -> 1
                "SearchActivity" -> 3
                "GalleryShareActivity" -> 2
                else -> 0
            }
        }
        // The init list is looked up again in onCreate rather than kept in a field, so each
        // callback works from its own lookup, traced under the label getAllInits.
        val allInitClasses = GTrace.trace("getAllInits", AppInitsProvider(this))
        GStartup.dispatchOnAttachBaseContext(filterLifecycleInits(allInitClasses))
    }

    override fun onCreate() {
        // The create mark is taken before the lookup and dispatch, as recordStart is in
        // attachBaseContext. dispatchOnCreate also receives app.
        GStartupRecorder.recordAppCreate()
        val allInitClasses = GTrace.trace("getAllInits", AppInitsProvider(this))
        GStartup.dispatchOnCreate(app, filterLifecycleInits(allInitClasses))
    }

    override fun onAppCreate(taskCollector: TaskCollector) {
        val taskInitScreenUtil = Task(name = "ScreenUtils", action = {
            ScreenUtils.update(app, false)
            ScreenUtils.initWindowCornerRadius()
        })

        // Sets up the global bitmap pools through ICachingAbility and closes the ability
        // afterwards. If the context is not a GalleryApplication or the ability is null, the task
        // does nothing.
        val taskInitBitmapPool = Task(name = "BitmapCache", action = {
            (app.applicationContext as? GalleryApplication)?.getAppAbility(ICachingAbility::class.java)
                ?.use {
                    it.initGlobalBitmapPools()
                }
        })
        // after(taskInitScreenUtil) follows the bitmap-pool add and ties that task to the
        // ScreenUtils one, so reordering these calls changes which task the dependency attaches
        // to. IncrementSync and PrivacyAuthorizing name mainProcessName. The ScreenUtils,
        // bitmap-pool and Other tasks leave executeProcesses at its default.
        taskCollector.add(taskInitScreenUtil)
            .add(
                name = "IncrementSync",
                executeProcesses = arrayOf(mainProcessName),
                action = GlobalAppInitTask.TASK_IO_LAUNCH
            )
            .add(
                name = "PrivacyAuthorizing",
                executeProcesses = arrayOf(mainProcessName),
                action = AppModuleInitTask(this, 11)
            )
            .add(taskInitBitmapPool)
            .after(taskInitScreenUtil)
            .add(
                name = "Other",
                action = GlobalAppInitTask.TASK_LOG_LEVEL_INIT
            )
    }

    override fun onAppCreated(taskCollector: TaskCollector) {
        // The listener is registered only here, so no cache stop or resume and no scene is sent
        // before this stage runs.
        ActivityLifecycle.addListener(lifecycleListener)

        val taskUserResident = Task(
            name = "OplusEnvironment",
            threadPriority = ThreadPriority.DEFAULT,
            executePriority = ExecutePriority.HIGH,
            executeProcesses = arrayOf(mainProcessName),
            action = { OplusEnvironment.getExternalPath() },
        )

        // EnableAutoSync is the only task in this stage whose execute priority is set to LOW.
        val taskAutoSync = Task(
            name = "EnableAutoSync",
            threadPriority = ThreadPriority.DEFAULT,
            executePriority = ExecutePriority.LOW,
            executeProcesses = arrayOf(mainProcessName),
            action = { ApiDmManager.mediaDBSyncDM.enableAutoSync() }
        )


        val taskSdCardMonitor = Task(
            name = "SDCardReceiver",
            threadPriority = ThreadPriority.DEFAULT,
            executePriority = ExecutePriority.HIGH,
            executeProcesses = arrayOf(mainProcessName),
            action = { SDCardReceiver.register(app) }
        )

        // SDCardReceiver is added first, OplusEnvironment is chained after it, and EnableAutoSync
        // after OplusEnvironment, so the LOW sync task sits behind both HIGH tasks. The remaining
        // tasks use no after(). All of them except CpuFrequencyManager name mainProcessName.
        taskCollector.add(taskSdCardMonitor)
            .add(taskUserResident)
            .after(taskSdCardMonitor)
            .add(taskAutoSync)
            .after(taskUserResident)
            .add(
                name = "DataManager",
                threadPriority = ThreadPriority.DEFAULT,
                executePriority = ExecutePriority.HIGH,
                executeProcesses = arrayOf(mainProcessName),
                action = GlobalAppInitTask.TASK_DATA_MANAGER_INIT
            )
            .add(
                name = "CTAHelper",
                executeProcesses = arrayOf(mainProcessName),
                action = GlobalAppInitTask.TASK_CTA_INIT
            )
            .add(name = "CpuFrequencyManager", action = GlobalAppInitTask.TASK_CPU_FREQUENCY_INIT)
            .add(
                name = "preloadSidePaneConfig",
                executeProcesses = arrayOf(mainProcessName),
                action = AppModuleInitTask(this, 0)
            )
            .add(
                name = "isSupportDrm",
                executeProcesses = arrayOf(mainProcessName),
                action = GlobalAppInitTask.TASK_DRM_CHECK
            )
            .add(
                name = "initSafeBox",
                executeProcesses = arrayOf(mainProcessName),
                action = GlobalAppInitTask.TASK_SAFE_BOX_INIT
            )
            .add(
                name = "dolby",
                executeProcesses = arrayOf(mainProcessName),
                action = GlobalAppInitTask.TASK_DOLBY_CONFIG_LOG
            )
            .add(
                name = "initSceneDispatcher",
                executeProcesses = arrayOf(mainProcessName),
                action = GlobalAppInitTask.TASK_GEO_CACHE_INIT
            )
    }

    override fun onCPUIdle(taskCollector: TaskCollector, level: Int) {
        // The same tasks are added whatever level is passed, and none of them uses after().
        // FolderNoteConfig is set to HIGH execute priority. The eight tasks from Network through
        // deleteHdrTransformTempFile set both thread and execute priority to LOW.
        taskCollector.add(
            name = "FolderNoteConfig",
            threadPriority = ThreadPriority.DEFAULT,
            executePriority = ExecutePriority.HIGH,
            executeProcesses = arrayOf(mainProcessName),
            action = GlobalAppInitTask.TASK_FOLDER_NOTE_INIT
        ).add(
            name = "HardwareAbilityLoadData",
            executeProcesses = arrayOf(mainProcessName),
            action = AppModuleInitTask(this, 5)
        ).add(
            name = "COUIDarkModeHelper",
            executeProcesses = arrayOf(mainProcessName),
            action = AppModuleInitTask(this, 6)
        ).add(
            name = "Network",
            threadPriority = ThreadPriority.LOW,
            executePriority = ExecutePriority.LOW,
            action = AppModuleInitTask(this, 7)
        ).add(
            name = "DeleteSound",
            threadPriority = ThreadPriority.LOW,
            executePriority = ExecutePriority.LOW,
            executeProcesses = arrayOf(mainProcessName),
            action = GlobalAppInitTask.TASK_DELETE_SOUND_INIT
        ).add(
            name = "HttpClient",
            threadPriority = ThreadPriority.LOW,
            executePriority = ExecutePriority.LOW,
            action = GlobalAppInitTask.TASK_HTTP_CLIENT_INIT
        ).add(
            name = "HeifHelper",
            threadPriority = ThreadPriority.LOW,
            executePriority = ExecutePriority.LOW,
            executeProcesses = arrayOf(mainProcessName),
            action = AppModuleInitTask(this, 8)
        ).add(
            name = "configTrack",
            threadPriority = ThreadPriority.LOW,
            executePriority = ExecutePriority.LOW,
            action = AppModuleInitTask(this, 9)
        ).add(
            name = "stdIdManager",
            threadPriority = ThreadPriority.LOW,
            executePriority = ExecutePriority.LOW,
            action = GlobalAppInitTask.TASK_STD_ID_CHECK
        ).add(
            name = "CryptoManager",
            threadPriority = ThreadPriority.LOW,
            executePriority = ExecutePriority.LOW,
            action = AppModuleInitTask(this, 10)
        ).add(
            name = "deleteHdrTransformTempFile",
            threadPriority = ThreadPriority.LOW,
            executePriority = ExecutePriority.LOW,
            executeProcesses = arrayOf(mainProcessName),
            action = AppModuleInitTask(this, 1)
        ).add(
            name = "TimeConfig",
            executeProcesses = arrayOf(mainProcessName),
            action = AppModuleInitTask(this, 2)
        ).add(
            name = "AndesSearchRusConfig",
            executeProcesses = arrayOf(mainProcessName),
            action = GlobalAppInitTask.TASK_ANDES_SEARCH_INIT
        ).add(
            name = "initStatusClickManager",
            executeProcesses = arrayOf(mainProcessName),
            action = GlobalAppInitTask.TASK_STATUS_BAR_INIT
        ).add(
            name = "initBlockingConfig",
            executeProcesses = arrayOf(mainProcessName),
            action = AppModuleInitTask(this, 3)
        ).add(
            name = "registerCameraReceiver",
            executeProcesses = arrayOf(mainProcessName),
            action = GlobalAppInitTask.TASK_CAMERA_RECEIVER_REGISTER
        ).add(
            executeProcesses = arrayOf(mainProcessName),
            action = AppModuleInitTask(this, 4)
        )
    }

    override fun onLaunchActivityCreated(
        activity: Activity,
        taskCollector: TaskCollector,
        type: Int
    ) {
        // Type 1 is the code the entrance detector gives MainActivity. Only then are the
        // startup-end tracking and quick blocking-config tasks added; any other type adds nothing.
        if (type == 1) {
            taskCollector.add(
                name = "StartupTrack",
                action = GlobalAppInitTask.TASK_STARTUP_END_ACTION
            ).add(
                name = "initQuickBlockingConfig",
                action = AppModuleInitTask(this, 12),
            )
        }
    }

    /**
     * Only logs and frees nothing; onConfigurationChanged below likewise only logs and changes no
     * state.
     */
    override fun onLowMemory() {
        GLog.i(TAG, 3, "onLowMemory: ")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        GLog.i(TAG, 3, "onConfigurationChanged: ")
    }

    companion object {
        private const val TAG = "AppModule"
    }
}
