/*
 * Tracks the link between the gallery and the Google Photos backup client. It holds the app
 * install state, the connection consent, whether to connect, and the backup status, and loads each
 * from `apiClient` in coroutines on `Dispatchers.IO`. `verifyAppState` runs on each activity
 * resume once `registerForeground` is called. It fetches the app state first, then starts separate
 * loads for connection, should-connect and backup status, plus a live status callback. Each load
 * sets its own initialized flag, and the initialized listeners fire once when all four flags are
 * true. Listeners are copied under their list's lock and called outside it. An account switch or a
 * disconnect clears the sync token, metadata and thumbnail cache.
 */
package com.oplus.gallery.framework.abilities.gcloudsync

import android.app.Activity
import com.google.android.libraries.photos.sdk.backup.GooglePhotosBackupStatusCallback
import com.google.android.libraries.photos.sdk.backup.GooglePhotosBackupApiException
import android.os.Bundle
import android.app.Application
import android.content.Context
import androidx.annotation.WorkerThread
import com.google.android.libraries.photos.sdk.backup.GooglePhotosAppState
import com.google.android.libraries.photos.sdk.backup.GooglePhotosBackupApi
import com.google.android.libraries.photos.sdk.backup.GooglePhotosBackupApiClient
import com.google.android.libraries.photos.sdk.backup.GooglePhotosBackupStatus
import com.oplus.aiunit.vision.MiscUtils2
import com.oplus.gallery.business_lib.cloudsync.OnAppStateListener
import com.oplus.gallery.business_lib.cloudsync.OnBackupStatusListener
import com.oplus.gallery.business_lib.cloudsync.OnCloudSwitchListener
import com.oplus.gallery.business_lib.cloudsync.OnInitializedListener
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.basecloudability.utils.CloudCacheHelper
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResult
import com.oplus.gallery.framework.abilities.gcloudsync.sdk.GCloudSyncApi
import com.oplus.gallery.framework.abilities.gcloudsync.statistics.GCloudSyncTrackHelper
import com.oplus.gallery.framework.abilities.gcloudsync.utils.CodeStateConvertor
import com.oplus.gallery.framework.abilities.gcloudsync.utils.GCloudStatusConfig
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.launch

object GCloudSyncStatusManager {
    private const val TAG = "GCloudSyncStatusManager"

    /**
     * Last metadata sync result, stored by `setMetaDataSyncRecord`. Only its code is read, by
     * `metaDataState`.
     */
    private var metaDataSyncRecord: TaskResult<out Any>? = null
    private var fileSyncRecord: TaskResult<*>? = null
    private var connected: Boolean = false

    /**
     * Written by `loadShouldConnectStatus`. It is true only when the API call succeeds and returns
     * true, so a failed call leaves it false.
     */
    var shouldConnected: Boolean = false
        internal set

    /**
     * Listeners are notified only when the value actually changes, and they learn only whether a
     * state is present, not which one. The list is copied under its lock so a listener can
     * register or unregister during the callback without breaking the iteration. They run on the
     * thread that assigns the value, which is an IO coroutine in `verifyAppState`.
     */
    var appState: GooglePhotosAppState? = null
        internal set(value) {
            if (field != value) {
                field = value
                val hasAppState = value != null
                val listenerCopy = mutableListOf<OnAppStateListener>()
                synchronized(appStateListeners) {
                    listenerCopy.addAll(appStateListeners)
                }
                GLog.d(TAG, "notifyAppStateChanged.  on app state changed")
                listenerCopy.forEach {
                    it.onAppStateChanged(hasAppState)
                }
            }
        }

    /**
     * Replaced only by `updateBackupStatus`, which compares the old and new values to decide which
     * listeners to notify.
     */
    var backupStatus: GooglePhotosBackupStatus? = null
        private set

    /**
     * Checked and set under `synchronized(this)`. If two initialized flags turn true on different
     * threads at once, only one of them gets to notify.
     */
    private var initializedNotified: Boolean = false

    /**
     * Each of the four initialized flags calls `notifyInitializedIfReady` only when its value
     * changes. They are volatile because the load coroutines write them on IO threads.
     */
    @Volatile
    var isConnectedInitialized: Boolean = false
        internal set(value) {
            if (field != value) {
                field = value
                notifyInitializedIfReady()
            }
        }

    @Volatile
    var isShouldConnectInitialized: Boolean = false
        internal set(value) {
            if (field != value) {
                field = value
                notifyInitializedIfReady()
            }
        }

    @Volatile
    var appStateInitialized: Boolean = false
        internal set(value) {
            if (field != value) {
                field = value
                notifyInitializedIfReady()
            }
        }

    @Volatile
    var backupStatusInitialized: Boolean = false
        internal set(value) {
            if (field != value) {
                field = value
                notifyInitializedIfReady()
            }
        }

    /**
     * Built on first access to the object. The cast needs `ContextGetter.context` to be the
     * Application instance, or initialization throws a `ClassCastException`.
     */
    internal val apiClient: GooglePhotosBackupApiClient =
        GooglePhotosBackupApi.getClient(ContextGetter.context as Application)

    /**
     * Each listener list is guarded by locking on the list itself. The register methods skip a
     * listener already present by equality, so adding the same lambda instance twice keeps one
     * entry.
     */
    private val switchListeners = mutableListOf<OnCloudSwitchListener>()
    private val backupStatusListeners = mutableListOf<OnBackupStatusListener>()
    private val connectStatusListeners = mutableListOf<() -> Unit>()
    private val appStateListeners = mutableListOf<OnAppStateListener>()
    private val initializedListeners = mutableListOf<OnInitializedListener>()

    fun isSupportCloudService(): Boolean {
        return GCloudStatusConfig.isSupportCloudService
    }

    fun isConnected(): Boolean {
        return connected
    }

    /* ----------------- connection, settings and account status ---------------- */
    private fun notifyInitializedIfReady() {
        // The four flags are read without a lock. The synchronized block below then lets only the
        // first caller past.
        if (appStateInitialized && isConnectedInitialized && isShouldConnectInitialized && backupStatusInitialized) {
            synchronized(this) {
                if (initializedNotified) return
                initializedNotified = true
            }
            val listenerCopy = mutableListOf<OnInitializedListener>()
            synchronized(initializedListeners) {
                listenerCopy.addAll(initializedListeners)
            }
            GLog.d(TAG, "notifyInitialized.  on initialized")
            listenerCopy.forEach {
                it.onInitialized()
            }
        }
    }

    /**
     * Returns at once, because the clearing runs in a launched IO coroutine. Unlike
     * `clearMetaDataAndThumbCache`, it also clears the deleted-metadata records.
     */
    internal fun notifyAccountChanged() {
        AppScope.launch(Dispatchers.IO) {
            GCloudSyncApi.clearSyncToken()
            GDataOperator.clearMetaData()
            GDataOperator.clearDeletedMetaData()
            CloudCacheHelper().clearAllThumbCache()
        }
    }

    /**
     * Has side effects: it stores the account name. For example, with "a" stored and the status
     * showing "b", it stores "b", marks an account change and returns true. The next call with "b"
     * returns false. A null current name, as when there is no status, leaves the stored name as it
     * is.
     */
    fun isAccountChanged(): Boolean {
        val newAccountName = backupStatus?.accountInformation?.accountName
        val oldAccountName = GCloudStatusConfig.lastAccountName
        if (newAccountName == null) {
            GLog.d(TAG, "isAccountChanged: newAccountName is null")
            return false
        } else if (oldAccountName == null) {
            GCloudStatusConfig.markAccountName(newAccountName)
            GLog.d(TAG, "isAccountChanged: first login")
            return false
        } else if (newAccountName != oldAccountName) {
            GCloudStatusConfig.markAccountName(newAccountName)
            GCloudStatusConfig.markAccountChange()
            GLog.d(TAG, "isAccountChanged: switch to new account")
            return true
        }
        return false
    }

    /**
     * Both change flags are computed before `backupStatus` is replaced. Example: old null and new
     * enabled gives null vs true, so the switch has changed, and null vs a state, so the status
     * has changed. Null to null changes nothing. Listeners run on the caller's thread.
     */
    fun updateBackupStatus(newStatus: GooglePhotosBackupStatus?) {
        val oldStatus = backupStatus
        val isSwitchChanged = (oldStatus?.isBackupEnabled != newStatus?.isBackupEnabled)
        val isBackupStatusChanged = (oldStatus?.googlePhotosBackupState != newStatus?.googlePhotosBackupState)
        backupStatus = newStatus

        // The account check runs on every status update, so an account switch clears data.
        if (isAccountChanged()) {
            GLog.d(TAG, "notifyAccountChanged")
            notifyAccountChanged()
        }

        /*
         * backup status
         */
        if (isBackupStatusChanged) {
            val listenerCopy = mutableListOf<OnBackupStatusListener>()
            synchronized(backupStatusListeners) {
                listenerCopy.addAll(backupStatusListeners)
            }
            GLog.d(TAG, "notifyBackupStatusChanged.  on backup status changed")
            listenerCopy.forEach {
                it.onBackupStatusChanged()
            }
        }

        /*
         * switch status
         */
        if (isSwitchChanged) {
            val listenerCopy = mutableListOf<OnCloudSwitchListener>()
            synchronized(switchListeners) {
                listenerCopy.addAll(switchListeners)
            }
            GLog.d(TAG, "notifySwitchChanged.  on cloud switch changed")
            listenerCopy.forEach {
                it.onCloudSwitchChange(
                    OnCloudSwitchListener.SwitchType.ALBUM_SYNC,
                    backupStatus?.isBackupEnabled ?: false
                )
            }
            GCloudSyncTrackHelper.trackCloudSyncSwitchState(
                backupStatus?.isBackupEnabled ?: false,
                backupStatus != null,
                "google"
            )
        }
    }

    /**
     * Listeners are told only on a real change. The clearing below, however, runs on every call
     * where `connected` ends up false, even if it was already false. So each failed or refused
     * connection load clears the data synchronously on the caller's thread.
     */
    fun setConnected(status: Boolean) {
        if (connected != status) {
            connected = status
            val listenerCopy = mutableListOf<() -> Unit>()
            synchronized(connectStatusListeners) {
                listenerCopy.addAll(connectStatusListeners)
            }
            GLog.d(TAG, "notifyConnectStatusChanged.  on connected status changed")
            listenerCopy.forEach {
                it.invoke()
            }
        }
        if (!connected) {
            GLog.d(TAG, "notifyDisconnected")
            GCloudStatusConfig.resetAccountChanged()
            clearMetaDataAndThumbCache()
        }
    }

    /**
     * Synchronous, unlike `notifyAccountChanged`, so it blocks whichever thread calls it.
     */
    internal fun clearMetaDataAndThumbCache() {
        GLog.d(TAG, "clearMetaDataAndThumbCache")
        GCloudSyncApi.clearSyncToken()
        GDataOperator.clearMetaData()
        CloudCacheHelper().clearAllThumbCache()
    }

    /**
     * Order matters. `setConnected(false)` notifies and clears data. `updateBackupStatus(null)`
     * notifies the backup and switch listeners if a status was held; its account check returns
     * false for null. Then the live callback is removed.
     */
    internal fun clearApiState() {
        GLog.d(TAG, "clearApiState")
        setConnected(false)
        updateBackupStatus(null)
        stopMonitoringBackupStatus()
    }

    /**
     * The client delivers status updates through an executor on `Dispatchers.IO`, so
     * `updateBackupStatus` and its listeners run on IO threads. Errors are only logged and the
     * stored status stays unchanged.
     */
    internal fun startMonitoringBackupStatus() {
        GLog.d(TAG, "startMonitoringBackupStatus")
        apiClient.setGooglePhotosBackupStatusCallback(
            object : GooglePhotosBackupStatusCallback {
                override fun onPhotosBackupStatusChanged(result: GooglePhotosBackupStatus) = updateBackupStatus(result)

                override fun onError(t: GooglePhotosBackupApiException) {
                    GLog.e(TAG, "startMonitoringBackupStatus, status callback error", t)
                }
            },
            Dispatchers.IO.asExecutor()
        )
    }

    internal fun stopMonitoringBackupStatus() {
        GLog.d(TAG, "stopMonitoringBackupStatus")
        apiClient.clearGooglePhotosBackupStatusCallback()
    }

    /**
     * `get()` blocks an IO thread until the client answers. A failure stores a null status. The
     * initialized flag is set on both paths, so initialization never waits on a failed call.
     */
    internal fun loadBackupStatus() {
        AppScope.launch(Dispatchers.IO) {
            val bs = runCatching {
                apiClient.photosBackupStatus.get()
            }
            if (bs.isSuccess) {
                updateBackupStatus(bs.getOrNull())
            } else {
                GLog.e(TAG, MiscUtils2.concatThrowable("verifyAppState backup status failure. e:", bs.exceptionOrNull()))
                updateBackupStatus(null)
            }
            backupStatusInitialized = true
        }
    }

    /**
     * A failed call counts as not connected, which through `setConnected(false)` also clears
     * metadata and thumbnails.
     */
    internal fun loadConnectionState() {
        AppScope.launch(Dispatchers.IO) {
            val res = runCatching {
                apiClient.hasUserGrantedConnectionConsentInPhotos().get()
            }
            if (res.isFailure) {
                GLog.e(TAG, MiscUtils2.concatThrowable("loadConnectionState failure. e:", res.exceptionOrNull()))
            }
            setConnected(res.getOrNull() == true)
            isConnectedInitialized = true
        }
    }

    internal fun loadShouldConnectStatus() {
        AppScope.launch(Dispatchers.IO) {
            val res = runCatching {
                apiClient.shouldConnectToPhotos().get()
            }
            if (res.isFailure) {
                GLog.e(TAG, MiscUtils2.concatThrowable("loadShouldConnectStatus failure. e:", res.exceptionOrNull()))
            }
            shouldConnected = res.getOrNull() == true
            isShouldConnectInitialized = true
        }
    }

    /**
     * Tracks the install or update action the Google Photos app still requires.
     */
    internal fun traceAppState(state: GooglePhotosAppState?) {
        if (state != null) {
            val trackType = when (state.requiredInstallAction) {
                GooglePhotosAppState.InstallAction.INSTALL_REQUIRED -> 18
                GooglePhotosAppState.InstallAction.APP_UPDATE_REQUIRED -> 19
                else -> -1
            }
            if (trackType != -1) {
                GCloudSyncTrackHelper.trackGoogleAppState(trackType)
            }
        }
    }

    fun registerSwitchListener(listener: OnCloudSwitchListener) {
        synchronized(switchListeners) {
            if (!switchListeners.contains(listener)) {
                switchListeners.add(listener)
            }
        }
    }

    fun unregisterSwitchListener(listener: OnCloudSwitchListener) {
        synchronized(switchListeners) {
            switchListeners.remove(listener)
        }
    }

    fun registerConnectStatusListener(listener: () -> Unit) {
        synchronized(connectStatusListeners) {
            if (!connectStatusListeners.contains(listener)) {
                connectStatusListeners.add(listener)
            }
        }
    }

    fun unregisterConnectStatusListener(listener: () -> Unit) {
        synchronized(connectStatusListeners) {
            connectStatusListeners.remove(listener)
        }
    }

    fun registerAppStateListener(listener: OnAppStateListener) {
        synchronized(appStateListeners) {
            if (!appStateListeners.contains(listener)) {
                appStateListeners.add(listener)
            }
        }
    }

    fun unregisterAppStateListener(listener: OnAppStateListener) {
        synchronized(appStateListeners) {
            appStateListeners.remove(listener)
        }
    }

    fun registerBackupStatusListener(listener: OnBackupStatusListener) {
        synchronized(backupStatusListeners) {
            if (!backupStatusListeners.contains(listener)) {
                backupStatusListeners.add(listener)
            }
        }
    }

    fun unregisterBackupStatusListener(listener: OnBackupStatusListener) {
        synchronized(backupStatusListeners) {
            backupStatusListeners.remove(listener)
        }
    }

    fun registerInitializedListener(listener: OnInitializedListener) {
        synchronized(initializedListeners) {
            if (!initializedListeners.contains(listener)) {
                initializedListeners.add(listener)
            }
        }
    }

    fun unregisterInitializedListener(listener: OnInitializedListener) {
        synchronized(initializedListeners) {
            initializedListeners.remove(listener)
        }
    }

    /**
     * Each call adds another lifecycle listener. Going to the background drops four listener lists
     * but keeps the initialized listeners, so screens must register again when they return. Every
     * resume re-runs `verifyAppState`.
     */
    fun registerForeground() {
        if (!isSupportCloudService()) {
            return
        }
        ActivityLifecycle.addListener(object : ActivityLifecycle.LifecycleListener {
            override fun onBackground() {
                synchronized(connectStatusListeners) { connectStatusListeners.clear() }
                synchronized(switchListeners) { switchListeners.clear() }
                synchronized(appStateListeners) { appStateListeners.clear() }
                synchronized(backupStatusListeners) { backupStatusListeners.clear() }
            }

            override fun onResumed(activity: Activity) {
                verifyAppState()
            }

            override fun onCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
            override fun onDestroyed(activity: Activity) = Unit
            override fun onPaused(activity: Activity) = Unit
            override fun onStarted(activity: Activity) = Unit
            override fun onStopped(activity: Activity) = Unit
            override fun onForeground() = Unit
        })
    }

    /**
     * Does nothing when the service is unsupported or when app state, backup status and connection
     * are all present. The three loads launch their own coroutines, so they run concurrently and
     * may finish after `appStateInitialized` is set. On failure, the app state is nulled and all
     * API state is cleared.
     */
    fun verifyAppState() {
        if (isSupportCloudService() && (appState == null || backupStatus == null || !connected)) {
            GLog.d(TAG, "verifyAppState start.")
            AppScope.launch(Dispatchers.IO) {
                val res = runCatching {
                    apiClient.googlePhotosAppState.get()
                }
                if (res.isSuccess) {
                    appState = res.getOrNull()
                    traceAppState(appState)
                    loadConnectionState()
                    loadShouldConnectStatus()
                    loadBackupStatus()
                    startMonitoringBackupStatus()
                } else {
                    GLog.e(TAG, MiscUtils2.concatThrowable("verifyAppState appState failure. e:", res.exceptionOrNull()))
                    appState = null
                    clearApiState()
                }
                appStateInitialized = true
            }
        }
    }

    fun gotoGrantConnectionConsent() {
        AppScope.launch(Dispatchers.IO) {
            gotoGrantConnectionConsentAction()
        }
    }

    fun gotoConnectionSettings() {
        AppScope.launch(Dispatchers.IO) {
            gotoConnectionSettingsAction()
        }
    }

    /**
     * Does nothing when there is no app state or no intent. A failure of `startActivity`, for
     * example when no activity can handle the intent, is logged rather than thrown.
     */
    fun gotoPlayStoreToInstallGooglePhotosApp(context: Context) {
        val playStoreIntent = appState?.playStoreIntentForGooglePhotosApp
        if (playStoreIntent != null) {
            runCatching {
                GLog.d(TAG, "gotoPlayStoreToInstallGooglePhotosApp.  Launch play store to install or upgrade APP.")
                context.startActivity(playStoreIntent)
            }.onFailure {
                GLog.e(TAG, "gotoPlayStoreToInstallGooglePhotosApp.  Fail to install or upgrade APP. ", it)
            }
        }
    }

    fun gotoUpgradeStorageInPhotos() {
        AppScope.launch(Dispatchers.IO) {
            GotoUpgradeStorage()
        }
    }

    /**
     * Returns true when `appState` is null, because null does not equal `NONE_REQUIRED`. The two
     * checks below return false in that case.
     */
    fun needUpdateOrInstallGooglePhotosApp(): Boolean {
        return appState?.requiredInstallAction != GooglePhotosAppState.InstallAction.NONE_REQUIRED
    }

    fun isGooglePhotosAppUpdateRequired(): Boolean {
        return appState?.requiredInstallAction == GooglePhotosAppState.InstallAction.APP_UPDATE_REQUIRED
    }

    fun isGooglePhotosAppInstallRequired(): Boolean {
        return appState?.requiredInstallAction == GooglePhotosAppState.InstallAction.INSTALL_REQUIRED
    }

    fun gotoBackupSettings() {
        AppScope.launch(Dispatchers.IO) {
            gotoBackupSettingsAction()
        }
    }

    fun gotoBackupSettingsForDeviceFolders() {
        AppScope.launch(Dispatchers.IO) {
            gotoBackupDeviceFoldersAction()
        }
    }

    /**
     * Blocks on `get()`, so it must not be called on the main thread. On failure, a null pending
     * intent is still passed on, and the action runs on the main dispatcher.
     */
    @WorkerThread
    fun gotoConnectionPromo(activity: Activity, callback: (Boolean) -> Unit) {
        val res = runCatching {
            apiClient.intentToOpenConnectionPromoInPhotos.get()
        }

        val pIntent = res.getOrNull()
        if (res.isFailure) {
            GLog.e(TAG, MiscUtils2.concatThrowable("gotoConnectionPromo get pending intent failure. e:", res.exceptionOrNull()))
        }
        AppScope.launch(Dispatchers.Main) {
            gotoConnectionPromoAction(callback, activity, pIntent)
        }
    }

    fun gotoQuotaManagementTool() {
        AppScope.launch(Dispatchers.IO) {
            GotoQuotaManagementTool().execute()
        }
    }

    fun setMetaDataSyncRecord(record: TaskResult<Any>) {
        this.metaDataSyncRecord = record
    }

    fun setFileSyncRecord(record: TaskResult<*>) {
        this.fileSyncRecord = record
    }

    /**
     * Both sync states pass the last recorded code, which may be null before any record is set,
     * through the same convertor.
     */
    val metaDataState: Int
        get() = CodeStateConvertor.INSTANCE.convertStateCodeForSyncInfo(metaDataSyncRecord?.code)

    val fileDownloadState: Int
        get() = CodeStateConvertor.INSTANCE.convertStateCodeForSyncInfo(fileSyncRecord?.code)

    /**
     * Empty string when there is no status or no account information.
     */
    val currentAccountName: String
        get() = backupStatus?.accountInformation?.accountName ?: ""

    /**
     * Maps the Google Photos backup state to a sync state code; a positive debug property value overrides it.
     * 2001: backup off, 2002: backup completed, 2003: backup in progress, 2004: unknown,
     * other codes give the reason a paused backup waits for.
     */
    val backupState: Int
        get() {
            if (GProperty.DEBUG_GOOGLE_CLOUD_STATE > 0) {
                return GProperty.DEBUG_GOOGLE_CLOUD_STATE
            }
            // Example with the debug property at 0: `BACKUP_PAUSED` with `LOW_BATTERY` gives 105,
            // and `BACKUP_PAUSED` with an unlisted detail gives 2004. A null status falls to the
            // outer `else` and also gives 2004.
            return when (backupStatus?.googlePhotosBackupState) {
                GooglePhotosBackupStatus.GooglePhotosBackupState.BACKUP_OFF -> {
                    2001
                }

                GooglePhotosBackupStatus.GooglePhotosBackupState.BACKUP_COMPLETED -> {
                    2002
                }

                GooglePhotosBackupStatus.GooglePhotosBackupState.BACKUP_IN_PROGRESS -> {
                    2003
                }

                GooglePhotosBackupStatus.GooglePhotosBackupState.BACKUP_PAUSED -> {
                    when (backupStatus?.googlePhotosBackupStateDetail) {

                        GooglePhotosBackupStatus.GooglePhotosBackupStateDetail.CLOUD_STORAGE_FULL,
                        GooglePhotosBackupStatus.GooglePhotosBackupStateDetail.CLOUD_STORAGE_LOW ->
                            1003

                        GooglePhotosBackupStatus.GooglePhotosBackupStateDetail.DEVICE_TOO_HOT -> {
                            107
                        }

                        GooglePhotosBackupStatus.GooglePhotosBackupStateDetail.LOW_BATTERY -> {
                            105
                        }

                        GooglePhotosBackupStatus.GooglePhotosBackupStateDetail.WAITING_FOR_NETWORK_CONNECTION,
                        GooglePhotosBackupStatus.GooglePhotosBackupStateDetail.WAITING_FOR_WIFI -> {
                            109
                        }

                        GooglePhotosBackupStatus.GooglePhotosBackupStateDetail.DATA_LIMIT_REACHED -> {
                            110
                        }

                        else -> {
                            2004
                        }
                    }
                }

                else ->
                    2004
            }
        }

    /**
     * Starts at the completed code, which the paused branch of `backupState` never returns, so the
     * first paused state seen is always tracked.
     */
    private var trackedBackupState = 2002

    /**
     * Reports a state only while backup is paused, and only when it differs from the last one
     * reported. Example: paused with 2002 stored and `newState` 105 returns true and stores 105.
     * Another 105 returns false, and then 109 returns true. When not paused it returns false and
     * keeps the stored value.
     */
    fun shouldTrackBackupState(newState: Int): Boolean {
        return if (backupStatus?.googlePhotosBackupState == GooglePhotosBackupStatus.GooglePhotosBackupState.BACKUP_PAUSED &&
            trackedBackupState != newState
        ) {
            trackedBackupState = newState
            true
        } else {
            false
        }
    }

    /**
     * @return null when the quota info is unavailable
     */
    fun getCloudStorageLimit(): Long? {
        return backupStatus?.googlePhotosCloudStorageQuotaInfo?.storageQuotaLimitInBytes
    }

    /**
     * @return null when the quota info is unavailable
     */
    fun getCloudStorageUsage(): Long? {
        return backupStatus?.googlePhotosCloudStorageQuotaInfo?.storageQuotaUsageInBytes
    }

    /**
     * True only for the daily-limit preference, which `canBackupWithMobileData` also accepts. A
     * null status gives false for both.
     */
    fun isMobileDataLimited(): Boolean {
        return backupStatus?.googlePhotosBackupNetworkPreference == GooglePhotosBackupStatus.GooglePhotosBackupNetworkPreference.MOBILE_DATA_ALLOWED_WITH_DAILY_LIMIT
    }

    fun canBackupWithMobileData(): Boolean {
        return (backupStatus?.googlePhotosBackupNetworkPreference == GooglePhotosBackupStatus.GooglePhotosBackupNetworkPreference.MOBILE_DATA_ALLOWED) ||
            (backupStatus?.googlePhotosBackupNetworkPreference == GooglePhotosBackupStatus.GooglePhotosBackupNetworkPreference.MOBILE_DATA_ALLOWED_WITH_DAILY_LIMIT)
    }

    fun gotoMobileDataUsage() {
        AppScope.launch(Dispatchers.IO) {
            gotoMobileDataUsageAction()
        }
    }

    /**
     * A positive debug property replaces both the video and the image counts with the same number.
     * Without a status, or without remaining-media info, the count is 0.
     */
    fun getVideosRemaining(): Long {
        if (GProperty.DEBUG_GOOGLE_CLOUD_STATE > 0) {
            return GProperty.DEBUG_GOOGLE_CLOUD_STATE.toLong()
        }
        return backupStatus?.googlePhotosMediaRemainingToBackUp?.videosRemaining ?: 0
    }

    fun getImagesRemaining(): Long {
        if (GProperty.DEBUG_GOOGLE_CLOUD_STATE > 0) {
            return GProperty.DEBUG_GOOGLE_CLOUD_STATE.toLong()
        }
        return backupStatus?.googlePhotosMediaRemainingToBackUp?.imagesRemaining ?: 0
    }

    /**
     * Uses the same clearing as the disconnected path of `setConnected`, but notifies no
     * listeners. A supported service leaves all data untouched.
     */
    fun checkAndClearGCloudData() {
        if (!isSupportCloudService()) {
            GLog.d(TAG, "checkAndClearGCloudData, not support gcloud, clear data")
            GLog.d(TAG, "notifyDisconnected")
            GCloudStatusConfig.resetAccountChanged()
            clearMetaDataAndThumbCache()
        }
    }
}
