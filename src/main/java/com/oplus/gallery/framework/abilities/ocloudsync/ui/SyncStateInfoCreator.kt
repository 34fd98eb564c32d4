/*
 * Works out which cloud sync state to show, either as an album tip in the app or as a push
 * notification, and builds that state as a SyncStateInfo with its text, icon and actions.
 * createSyncStateInfo tries a fixed order of checks: the first one that matches picks the state,
 * and when none does, the result code of the last metadata sync picks it. Actions that run from a
 * notification are wrapped in pending intents. One kind opens the app and runs on the first
 * resumed activity. The other kind sends a private broadcast. Both take their request codes from
 * one shared counter and post their work to mainHandler. The track helpers record when a tip or
 * guide is shown or clicked.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import androidx.annotation.WorkerThread
import com.oplus.aiunit.vision.DeferredTaskRunnable
import com.oplus.aiunit.vision.DispatchRunnable
import com.oplus.cloudkitlib.metadata.CloudConfigResponseData
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.cloudsync.ErrorInfo
import com.oplus.gallery.business_lib.cloudsync.SyncResultConstants
import com.oplus.gallery.business_lib.cloudsync.SyncStateInfo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.cloudsync.EmptyInfo
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager
import com.oplus.gallery.framework.abilities.ocloudsync.R
import com.oplus.gallery.framework.abilities.ocloudsync.account.AccountManager
import com.oplus.gallery.framework.abilities.ocloudsync.config.CloudConfigUtils
import com.oplus.gallery.framework.abilities.ocloudsync.statistics.CloudSyncTrackHelper
import com.oplus.gallery.framework.app.GalleryApplication
import java.util.concurrent.atomic.AtomicInteger

/**
 * Works out the cloud sync state shown in the album tips (in app) and in notifications (push):
 * cloud service and account first, then the album switch, a running sync, and at last the result
 * of the last metadata sync. Guides (sync album dirs, optimise storage, cloud config reminders) are
 * only offered in the app.
 */
object SyncStateInfoCreator {
    private const val TAG = "SyncStateInfoCreator"
    private const val ACTION_PENDING_PREFIX = "com.oplus.gallery.cloudsync.SYNC_STATE_ACTION."
    private const val KEY_ALBUM_DIR_GUIDE_SHOWN = "had_show_album_dir_open_guide"

    /** Request code of the clean-up page started from the no-local-space tip. */
    const val cleanUpRequestCode = 0x5C1

    /**
     * Built on first access by MainHandlerProvider. Both pending action kinds post their deferred
     * runnables here, so the actions run in the order they were posted.
     */
    @JvmStatic
    val mainHandler: Handler by lazy(MainHandlerProvider)

    /**
     * Counts upward from one above cleanUpRequestCode. Every pending intent made here gets a fresh
     * code from it, so none of them reuses the clean-up page's code.
     */
    private val pendingRequestCode = AtomicInteger(cleanUpRequestCode + 1)

    /**
     * Reads several managers, so it must not run on the main thread. The scene is passed through
     * to info.create only.
     */
    @JvmStatic
    @WorkerThread
    fun createSyncStateInfo(context: Context, isInApp: Boolean, scene: Int): SyncStateInfo {
        val manager = CloudSyncStatusManager.getInstance()
        // The first true branch wins. For example, a signed-out user whose album switch is also
        // closed gets LoginInfo, because the login check comes before the switch check. A running
        // upload, download or sync hides any earlier failure result.
        val info: SyncStateInfo = when {
            !manager.isSupportCloudSync() -> EmptyInfo()
            !manager.isCloudServiceEnabled() -> CloudServiceDisabledInfo(context, manager.getServerMediaMetadataCount())
            !AccountManager.isLogin() -> LoginInfo(context)
            !manager.isAlbumSyncSwitchOpen() -> CloudSyncClosedInfo(context)
            manager.isUploading() || manager.isDownloading() || manager.isExecutingCloudSync() -> SyncingInfo()
            else -> createResultInfo(context, isInApp, manager.getMetaDataResult())
        }
        // Runs for every branch, EmptyInfo included, so the returned info is always created.
        info.create(context, scene)
        GLog.d(TAG, "createSyncStateInfo: $info, isInApp: $isInApp, scene: $scene")
        return info
    }

    /**
     * Maps the last metadata sync result code. Several codes share one info: power saving, low
     * battery, and low battery while not charging all give PowerSavingInfo, and both network codes
     * give the same text-only tip. Any code not listed here gives EmptyInfo.
     */
    private fun createResultInfo(context: Context, isInApp: Boolean, result: Int): SyncStateInfo = when (result) {
        SyncResultConstants.RESULT_SUCCESS -> createIdleInfo(context, isInApp)
        SyncResultConstants.RESULT_NO_NETWORK_PERMISSION -> NoNetworkPermissionInfo(context)
        SyncResultConstants.RESULT_POWER_SAVING_MODE,
        SyncResultConstants.RESULT_LOW_BATTERY,
        SyncResultConstants.RESULT_LITTLE_LOW_BATTERY_NOT_CHARGING -> PowerSavingInfo(context)
        SyncResultConstants.RESULT_TEMPERATURE_HIGH -> HighTemperatureInfo(context)
        SyncResultConstants.RESULT_NETWORK_NO_CONNECT,
        SyncResultConstants.RESULT_NETWORK_ERROR -> TextErrorInfo(R.string.cloudsync_pause_sync_not_network)
        SyncResultConstants.RESULT_TRAFFIC_LIMIT -> MobileDataLimitInfo(context)
        SyncResultConstants.RESULT_INSUFFICIENT_SPACE -> NoCloudSpaceInfo(context)
        // The optimise-storage guide is offered only in the app and only while slimming is off.
        // From a push, or with slimming on, the plain tip with the clean action is shown instead.
        SyncResultConstants.RESULT_LOCAL_INSUFFICIENT_SPACE ->
            if (isInApp && !CloudSyncStatusManager.getInstance().isSlimmingEnable()) {
                NoLocalSpaceInfoWithGuide()
            } else {
                // Holds the application context rather than the caller's context, since this info
                // and its action can outlive the caller.
                NoLocalSpaceInfo(context.applicationContext)
            }
        SyncResultConstants.RESULT_REQUEST_TOO_FREQUENT -> RequestTooFrequentInfo(context)
        SyncResultConstants.RESULT_DATA_COLD_STANDBY -> TextErrorInfo(R.string.cloudsync_sync_state_data_cold_standby)
        SyncResultConstants.RESULT_SERVICE_OFFLINE -> TextErrorInfo(R.string.cloudsync_pause_sync_service_offline)
        SyncResultConstants.RESULT_SERVICE_ERROR -> TextErrorInfo(R.string.cloudsync_sync_state_service_exception)
        else -> EmptyInfo()
    }

    /**
     * Nothing failed: in the app a pending guide comes first (sync album dirs once, then a cloud
     * config reminder), else the sync-complete state.
     */
    private fun createIdleInfo(context: Context, isInApp: Boolean): SyncStateInfo {
        if (isInApp) {
            // While this config flag reads false, the album-dir guide takes the place of both the
            // config reminder and the complete state.
            if (!ConfigAbilityWrapper.getBoolean(KEY_ALBUM_DIR_GUIDE_SHOWN)) {
                return SyncAlbumDirGuideInfo(context)
            }
            // Returns early only when the cloud config has reminder data to display. With null,
            // the code falls through to the complete state.
            CloudConfigUtils.getDisplayCloudConfigData()?.let { return CloudConfigInfo(context, it) }
        }
        return SyncCompleteInfo()
    }

    /** Button click on a tip: the action name ("continue", "login", "clean"). */
    @JvmStatic
    fun trackAction(action: String) {
        // For example, "login" is recorded as the item click "sync_state_login".
        CloudSyncTrackHelper.trackItemClick("sync_state_$action")
    }

    /**
     * Records the event with the type "tip". isExposure true is recorded as "expose", and false as
     * "click".
     */
    @JvmStatic
    fun trackTipAction(isExposure: Boolean, actionText: String, tipText: String, trackId: String?) {
        trackStateText("tip", isExposure, actionText, tipText, trackId)
    }

    /**
     * Same as trackTipAction, but with the type "guide".
     */
    @JvmStatic
    fun trackGuideAction(isExposure: Boolean, actionText: String, guideText: String, trackId: String?) {
        trackStateText("guide", isExposure, actionText, guideText, trackId)
    }

    /** Records that the action [actionText] of the shown state [stateText] was taken. */
    @JvmStatic
    @JvmOverloads
    fun showStateText(isGuide: Boolean, actionText: String, stateText: String, trackId: String? = null) {
        // Always passes isExposure false, so the event is recorded as a click.
        if (isGuide) {
            trackGuideAction(false, actionText, stateText, trackId)
        } else {
            trackTipAction(false, actionText, stateText, trackId)
        }
    }

    /**
     * Sets all properties inside the trackSettings block before save. The track id is added only
     * when it is non-null.
     */
    private fun trackStateText(type: String, isExposure: Boolean, actionText: String, text: String, trackId: String?) {
        GLog.d(TAG, "trackStateText, type: $type, exposure: $isExposure, action: $actionText, trackId: $trackId")
        CloudSyncTrackHelper.trackSettings {
            it.putProperty("sync_state_type", type)
            it.putProperty("sync_state_event", if (isExposure) "expose" else "click")
            it.putProperty("sync_state_action", actionText)
            it.putProperty("sync_state_text", text)
            trackId?.let { id -> it.putProperty("track_id", id) }
            it.save()
        }
    }

    private fun isTablet(): Boolean = ConfigAbilityWrapper.getBoolean("is_tablet")

    /**
     * An action that needs an activity. From a notification its pending intent opens the app; the
     * action then runs on the first resumed activity, followed by [afterAction].
     */
    abstract class SyncStateInfoActivityPendingAction(
        private val pushContext: Context?,
        text: String?
    ) : SyncStateInfo.SyncStateInfoAction(text ?: "") {
        // The function handed to makePendingAction. It is set even before the app is opened, and
        // replaced on each call.
        var afterAction: (() -> Unit)? = null
            private set
        // The lifecycle callback that is currently registered, if any. releasePendingAction
        // unregisters it.
        private var resumeCallback: Application.ActivityLifecycleCallbacks? = null

        override fun makePendingAction(function: (() -> Unit)?): PendingIntent? {
            // Returns null, and so no pending intent, when there is no push context or the package
            // has no launch intent. In that case afterAction keeps its old value.
            val context = pushContext?.applicationContext ?: return null
            val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return null
            // Drops any callback from an earlier call first, so one action never waits on two
            // callbacks.
            releasePendingAction()
            afterAction = function
            val callback = object : Application.ActivityLifecycleCallbacks {
                // The callback unregisters itself before posting. This means only the first
                // activity resumed after registration runs the action, and later resumes do
                // nothing.
                override fun onActivityResumed(activity: Activity) {
                    releasePendingAction()
                    mainHandler.post(DeferredTaskRunnable(activity, this@SyncStateInfoActivityPendingAction, 25))
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
                override fun onActivityStarted(activity: Activity) = Unit
                override fun onActivityPaused(activity: Activity) = Unit
                override fun onActivityStopped(activity: Activity) = Unit
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
                override fun onActivityDestroyed(activity: Activity) = Unit
            }
            (context as? Application)?.registerActivityLifecycleCallbacks(callback)
            // Kept so that releasePendingAction can unregister this callback later.
            resumeCallback = callback
            // The launch intent is started from outside an activity, so it needs a new task.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // A fresh request code for each call keeps this pending intent separate from the
            // earlier ones. Without it, FLAG_UPDATE_CURRENT would overwrite their extras.
            return PendingIntent.getActivity(
                context, pendingRequestCode.getAndIncrement(), launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        // Safe to call more than once. After the first call resumeCallback is null and nothing
        // happens.
        override fun releasePendingAction() {
            resumeCallback?.let { (pushContext?.applicationContext as? Application)?.unregisterActivityLifecycleCallbacks(it) }
            resumeCallback = null
        }
    }

    /**
     * An action that needs no activity. From a notification its pending intent sends a private
     * broadcast; the action then runs on the main thread with the push context, followed by
     * [onActionPerformed].
     */
    abstract class SyncStateInfoBroadcastPendingAction(
        pushContext: Context?,
        text: String?
    ) : SyncStateInfo.SyncStateInfoAction(text ?: "") {
        /** The context the action runs with when its broadcast arrives. */
        val syncStateInfo: Context? = pushContext?.applicationContext
        /**
         * The function given to makePendingAction. It is replaced on each call.
         */
        var onActionPerformed: (() -> Unit)? = null
            private set
        private var receiver: BroadcastReceiver? = null

        /**
         * Returns null when there is no push context.
         */
        override fun makePendingAction(function: (() -> Unit)?): PendingIntent? {
            val context = syncStateInfo ?: return null
            releasePendingAction()
            onActionPerformed = function
            // The request code also makes the action string unique. For example, code 1474 gives
            // the prefix followed by "1474", so each receiver hears only its own intent.
            val requestCode = pendingRequestCode.getAndIncrement()
            val action = ACTION_PENDING_PREFIX + requestCode
            val broadcastReceiver = object : BroadcastReceiver() {
                // The receiver unregisters itself on the first broadcast, so a second tap on the
                // same notification does nothing. The action is then posted to the main thread.
                override fun onReceive(context: Context, intent: Intent) {
                    releasePendingAction()
                    mainHandler.post(DispatchRunnable(this@SyncStateInfoBroadcastPendingAction, 21))
                }
            }
            ContextRegister.register(context, broadcastReceiver, IntentFilter(action))
            receiver = broadcastReceiver
            // setPackage keeps the broadcast inside this app.
            return PendingIntent.getBroadcast(
                context, requestCode, Intent(action).setPackage(context.packageName),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        override fun releasePendingAction() {
            // unregisterReceiver throws if the receiver is no longer registered, so that case is
            // caught and ignored.
            receiver?.let { runCatching { syncStateInfo?.unregisterReceiver(it) } }
            receiver = null
        }
    }

    private object ContextRegister {
        fun register(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) {
            // From TIRAMISU on, the receiver is registered as not exported, so broadcasts from
            // other apps can't reach it. Older versions use the call without flags.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(receiver, filter)
            }
        }
    }

    /** An error tip of one text and no action. */
    open class TextErrorInfo(private val textResId: Int) : ErrorInfo() {
        /**
         * The sync count is not used, so the text is the same for any count.
         */
        override fun onCreateText(context: Context, syncCount: Int): String = context.getString(textResId)
    }

    class CloudServiceDisabledInfo(private val pushContext: Context, cloudItemCount: Long) :
        TextErrorInfo(R.string.cloudsync_sync_state_cloud_service_disabled) {
        /**
         * Clamps the server item count into the Int range. For example, 3000000000 becomes
         * 2147483647, and a negative count becomes 0.
         */
        init {
            // A notification is worth posting only while cloud items are out of reach.
            totalCount = cloudItemCount.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()
        }

        override fun onCreateActions(context: Context): List<SyncStateInfoAction> =
            listOf(CloudServiceDisabledAction(pushContext, this, context.getString(R.string.cloudsync_sync_open)))
    }

    /**
     * Its sign-in action keeps the push context so it can run from a notification.
     */
    private class LoginInfo(private val pushContext: Context) : TextErrorInfo(R.string.cloudsync_fail_tip_login) {
        override fun onCreateActions(context: Context): List<SyncStateInfoAction> =
            listOf(LoginAction(pushContext, context.getString(R.string.cloudsync_login)))
    }

    class CloudSyncClosedInfo(private val pushContext: Context) : TextErrorInfo(R.string.cloudsync_sync_state_never_sync) {
        override fun onCreateActions(context: Context): List<SyncStateInfoAction> =
            listOf(CloudSyncClosedAction(pushContext, this, context.getString(R.string.cloudsync_sync_go_to_open)))
    }

    private class NoNetworkPermissionInfo(private val pushContext: Context) :
        TextErrorInfo(R.string.cloudsync_sync_state_no_network_permission) {
        override fun onCreateActions(context: Context): List<SyncStateInfoAction> =
            listOf(NoNetworkPermissionAction(pushContext, context.getString(R.string.cloudsync_sync_state_sync_continue)))
    }

    private class PowerSavingInfo(private val pushContext: Context) : TextErrorInfo(R.string.cloudsync_pause_sync_save_power) {
        override val iconDrawableResId: Int = com.oplus.gallery.framework.datatmp.R.drawable.icon_save_power

        override fun onCreateActions(context: Context): List<SyncStateInfoAction> =
            listOf(PowerSavingAction(pushContext, context.getString(R.string.cloudsync_sync_state_sync_continue)))
    }

    /**
     * The text is chosen once, when the info is constructed, from the "is_tablet" config flag: the
     * tablet wording or the phone wording.
     */
    private class HighTemperatureInfo(private val pushContext: Context) : TextErrorInfo(
        if (isTablet()) R.string.cloudsync_pause_sync_tablet_high_temperature else R.string.cloudsync_pause_sync_phone_high_temperature
    ) {
        override fun onCreateActions(context: Context): List<SyncStateInfoAction> =
            listOf(HighTemperatureAction(pushContext, context.getString(R.string.cloudsync_sync_state_sync_continue)))
    }

    private class MobileDataLimitInfo(private val pushContext: Context) : TextErrorInfo(R.string.cloudsync_pause_sync_not_wifi) {
        override fun onCreateActions(context: Context): List<SyncStateInfoAction> =
            listOf(MobileDataLimitAction(pushContext, context.getString(R.string.cloudsync_sync_state_sync_continue)))
    }

    /**
     * The button gets its own text rather than the shared continue text.
     */
    private class RequestTooFrequentInfo(private val pushContext: Context) : TextErrorInfo(R.string.cloudsync_request_too_frequent_tips) {
        override fun onCreateActions(context: Context): List<SyncStateInfoAction> =
            listOf(RequestTooFrequentAction(pushContext, context.getString(R.string.cloudsync_request_too_frequent_button)))
    }

    /**
     * The action holds this info as well as the push context.
     */
    class NoCloudSpaceInfo(private val pushContext: Context) : TextErrorInfo(R.string.cloudsync_sync_state_meta_data_no_space) {
        override fun onCreateActions(context: Context): List<SyncStateInfoAction> =
            listOf(NoCloudSpaceAction(pushContext, this, context.getString(R.string.cloudsync_tip_title_upgrade)))
    }

    /**
     * The action is given this info and the application context stored at creation, not the
     * context passed to onCreateActions.
     */
    class NoLocalSpaceInfo(private val appContext: Context) : TextErrorInfo(R.string.cloudsync_pause_sync_no_space) {
        override fun onCreateActions(context: Context): List<SyncStateInfoAction> =
            listOf(NoLocalSpaceAction(this, appContext, context.getString(R.string.cloudsync_sync_state_clean)))
    }

    /** No local space while optimise storage is off: the guide turns it on. */
    class NoLocalSpaceInfoWithGuide : TextErrorInfo(R.string.cloudsync_pause_open_optimise_tip) {
        /**
         * Marked as a guide, so it is tracked through trackGuideAction.
         */
        override val isGuide: Boolean = true

        /** Text of the guide's button. */
        val guideText: Lazy<String> = lazy {
            // Resolved with the process context the first time the action is built, and cached
            // after that.
            com.oplus.gallery.standard_lib.util.os.ContextGetter.context.getString(R.string.cloudsync_open_optimize_storage_button)
        }

        override fun onCreateActions(context: Context): List<SyncStateInfoAction> {
            val info = this
            return listOf(object : SyncStateInfoAction(guideText.value) {
                // Ignores its context and only posts a deferred task that holds this action and
                // its info. Unlike the pending actions, it has no notification path.
                override fun performAction(context: Context) {
                    mainHandler.post(DeferredTaskRunnable(this, info, 23))
                }
            })
        }
    }

    /** Offered once after a sync: choose which album folders are synced. */
    class SyncAlbumDirGuideInfo(private val pushContext: Context) : SyncStateInfo() {
        /**
         * A guide with low importance, using the same icon as the complete state.
         */
        override val iconDrawableResId: Int = com.oplus.gallery.framework.datatmp.R.drawable.icon_sync_finish
        override val importance: Importance = Importance.LOW
        override val isGuide: Boolean = true

        override fun onCreateText(context: Context, syncCount: Int): String =
            context.getString(R.string.cloudsync_sync_state_sync_all)

        override fun onCreateActions(context: Context): List<SyncStateInfoAction> =
            listOf(SyncAlbumDirGuideAction(pushContext, this, context.getString(R.string.cloudsync_sync_guide_ok)))

        companion object {
            /** The user went to the album-dir settings: the guide is not offered again. */
            @JvmStatic
            fun onGoSetting(info: SyncAlbumDirGuideInfo, application: Application) {
                // Does something only when the application is a GalleryApplication that provides
                // the settings ability. The use block releases the ability after the call.
                GLog.d(TAG, "onGoSetting, $info")
                (application as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
                    it.setSyncAlbumDirOpenGuideShow()
                }
            }
        }
    }

    /** A reminder delivered by the cloud config, with its buttons. */
    class CloudConfigInfo(
        private val pushContext: Context,
        val configData: CloudConfigResponseData.ConfigData
    ) : SyncStateInfo() {
        /**
         * The only info here with high importance.
         */
        override val iconDrawableResId: Int = com.oplus.gallery.framework.datatmp.R.drawable.icon_cloud_loading
        override val importance: Importance = Importance.HIGH
        override val isGuide: Boolean = true

        /**
         * The text comes straight from the config data's content, not from a resource.
         */
        override fun onCreateText(context: Context, syncCount: Int): String = configData.content

        /**
         * Makes one activity action per config button, ordered by the button's index, and labelled
         * with that button's content. If the config has no buttons, the action list is empty.
         */
        override fun onCreateActions(context: Context): List<SyncStateInfoAction> =
            configData.buttons.sortedBy { it.index }.map { CloudConfigActivityAction(pushContext, it, this, it.content) }
    }

    /**
     * Shown while any upload, download or sync is running. It has no actions.
     */
    private class SyncingInfo : SyncStateInfo() {
        override val iconDrawableResId: Int = com.oplus.gallery.framework.datatmp.R.drawable.icon_cloud_loading
        override val importance: Importance = Importance.LOW
        override val isSyncing: Boolean = true

        override fun onCreateText(context: Context, syncCount: Int): String = context.getString(R.string.cloudsync_syncing)
    }

    /**
     * Shown when the last sync succeeded and no guide is pending. It has no actions.
     */
    private class SyncCompleteInfo : SyncStateInfo() {
        override val iconDrawableResId: Int = com.oplus.gallery.framework.datatmp.R.drawable.icon_sync_finish
        override val importance: Importance = Importance.LOW
        override val isSyncComplete: Boolean = true

        override fun onCreateText(context: Context, syncCount: Int): String = context.getString(R.string.cloudsync_sync_state_sync_all)
    }
}
