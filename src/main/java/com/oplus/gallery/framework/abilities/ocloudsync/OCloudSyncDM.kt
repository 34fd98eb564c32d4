/*
 * Connects the gallery's cloud sync interface to the cloud sync modules. Most members hand their
 * call straight to a status, switch, account, file, page or album helper, so this class holds very
 * little logic itself. Building an instance initializes the cloud API. `onCloudSyncDMPrepare` then
 * registers login, push, switch and broadcast hooks on a background coroutine, and
 * `onCloudSyncDMRelease` removes the login hook and turns album sync off. The only state the class
 * keeps is the cached region flag, the pending shared album tip flag and the lazily built login
 * listener.
 */
package com.oplus.gallery.framework.abilities.ocloudsync

import android.app.Activity
import com.oplus.gallery.framework.abilities.ocloudsync.GallerySyncAgent.INSTANCE as GallerySyncAgent
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.annotation.WorkerThread
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.session.SessionToken
import com.oplus.aiunit.vision.MultiTypeCallback
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.helper.variablerequest.FunctionVariableRequestHelper
import com.oplus.gallery.basebiz.permission.helper.PermissionHelper
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.api.ICloudSyncDM
import com.oplus.gallery.business_lib.api.IPushDM
import com.oplus.gallery.business_lib.cloud.CacheFile
import com.oplus.gallery.business_lib.cloud.DownloadData
import com.oplus.gallery.business_lib.cloud.DownloadSpec
import com.oplus.gallery.business_lib.cloudsync.CloudSyncOpenEntrance
import com.oplus.gallery.business_lib.cloudsync.DownloadState
import com.oplus.gallery.business_lib.cloudsync.FileDownloadListener
import com.oplus.gallery.business_lib.cloudsync.OnAppStateListener
import com.oplus.gallery.business_lib.cloudsync.OnBackupStatusListener
import com.oplus.gallery.business_lib.cloudsync.OnCloudSwitchListener
import com.oplus.gallery.business_lib.cloudsync.OnInitializedListener
import com.oplus.gallery.business_lib.cloudsync.SyncStateInfo
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.foundation.uikit.activityresult.IntentSenderNotifier
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.os.isMainProcess
import com.oplus.gallery.framework.abilities.basecloudability.db.BaseSyncProviderUtils
import com.oplus.gallery.framework.abilities.basecloudability.db.MediaDataScanner
import com.oplus.gallery.framework.abilities.basecloudability.sync.FileDownloadNotifier
import com.oplus.gallery.framework.abilities.basecloudability.utils.CloudCacheHelper
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.ocloudsync.account.AccountManager
import com.oplus.gallery.framework.abilities.ocloudsync.album.CloudSharedAlbumInviteProcessor
import com.oplus.gallery.framework.abilities.ocloudsync.album.SyncAlbumDataManager
import com.oplus.gallery.framework.abilities.ocloudsync.cloudspace.CloudSpaceUtils
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncFileUtils
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncProviderUtils
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudUserAssertTrackUtils
import com.oplus.gallery.framework.abilities.ocloudsync.db.LocalSyncDataVisitor
import com.oplus.gallery.framework.abilities.ocloudsync.file.isCache
import com.oplus.gallery.framework.abilities.ocloudsync.slimming.SlimmingRemindUtils
import com.oplus.gallery.framework.abilities.ocloudsync.slimming.SlimmingUsageTimeUtils
import com.oplus.gallery.framework.abilities.ocloudsync.slimming.SlimmingUtils
import com.oplus.gallery.framework.abilities.ocloudsync.statistics.CloudSyncTrackHelper
import com.oplus.gallery.framework.abilities.ocloudsync.sync.AlbumSyncUtil
import com.oplus.gallery.framework.abilities.ocloudsync.sync.CloudMediaFileSyncProcessor
import com.oplus.gallery.framework.abilities.ocloudsync.sync.GallerySyncManager
import com.oplus.gallery.framework.abilities.ocloudsync.sync.LogPushProcessor
import com.oplus.gallery.framework.abilities.ocloudsync.sync.SwitchStateManager
import com.oplus.gallery.framework.abilities.ocloudsync.ui.CloudPageHelper
import com.oplus.gallery.framework.abilities.ocloudsync.ui.SyncStateInfoCreator
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudFileUtil
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudReceiverHelper
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudStatusPref
import com.oplus.gallery.framework.abilities.ocloudsync.utils.ShareAlbumHelper
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.ext.ICloudResponseCallback
import com.heytap.cloudkit.libsync.service.CloudSpaceInfo
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OCloudSyncDM : ICloudSyncDM {

    /**
     * Read from config the first time `isSupportCloudSync` runs, then cached for the life of this
     * instance. A config change after that first read is not seen here.
     */
    private val regionCnLazy by lazy { ConfigAbilityWrapper.getBoolean(IS_REGION_CN) }

    // Set when the shared album switch was enabled after signing in, so the tip is shown once.
    private var pendingShareAlbumTip = false

    /**
     * Created lazily so that prepare registers exactly the same object that release later
     * unregisters. It forwards each login and logout event, including the forced flag, to
     * `GallerySyncAgent`.
     */
    private val loginListener by lazy {
        object : AccountManager.LoginListener {
            override fun onLogin() {
                GallerySyncAgent.onLogin()
            }

            override fun onLogout(isForced: Boolean) {
                GallerySyncAgent.onLogout(isForced)
            }
        }
    }

    /**
     * Runs once per instance, before any member can be called. The time taken by
     * `OCloudSyncApi.init` is both traced and logged in milliseconds.
     */
    init {
        GTrace.traceBegin("OCloudSyncDM.init")
        val startTime = System.currentTimeMillis()
        OCloudSyncApi.init()
        GLog.d(TAG, "OCloudSyncApi.init cost: ${System.currentTimeMillis() - startTime}ms")
        GTrace.traceEnd()
    }

    /**
     * Registers the persistent login listener on the caller's thread. Everything else runs in a
     * coroutine on `Dispatchers.CPU`, so this method returns before push, receivers and jobs are
     * set up.
     */
    override fun onCloudSyncDMPrepare() {
        GLog.d(TAG, "[onCloudSyncDMPrepare]")
        AccountManager.registerLoginListener(loginListener, true)
        AppScope.launch(context = Dispatchers.CPU) {
            // This local listener shadows the field of the same name, so the registration below
            // adds a second, one-shot listener. It removes itself on the first login or logout it
            // sees. On logout it also asks the cloud sync DM to refresh its channel.
            val loginListener =
                object : AccountManager.LoginListener {
                    override fun onLogin() {
                        GLog.d(TAG, "loginListener onLogin")
                        AccountManager.unregisterLoginListener(this)
                    }

                    override fun onLogout(isForced: Boolean) {
                        AccountManager.unregisterLoginListener(this)
                        ApiDmManager.getCloudSyncDM().refreshCloudSyncChannel()
                    }
                }
            AccountManager.registerLoginListener(loginListener)

            // The push DM is initialized before its register id is read. Only a non-null id is
            // passed on, first to the shared album helper and then to the API client's push
            // registration.
            val pushDM = ApiDmManager.getPushDM()
            pushDM.init(ContextGetter.context)
            pushDM.getRegisterId()?.let {
                ShareAlbumHelper.onPushRegister(it)
                OCloudSyncApi.apiClient.registerPush(it)
            }

            // Adds the three fixed message processors in this order. The shared album processor is
            // added only when the shared album page DM supplies one.
            pushDM.addPushMessageProcessor(CloudMediaFileSyncProcessor())
            pushDM.addPushMessageProcessor(CloudSharedAlbumInviteProcessor())
            pushDM.addPushMessageProcessor(LogPushProcessor())

            val sharedAlbumPushProcessor: IPushDM.IPushDataMessageProcessor? =
                ApiDmManager.getSharedAlbumPageDM().sharedAlbumPushProcessor
            sharedAlbumPushProcessor?.apply {
                pushDM.addPushMessageProcessor(this)
            }

            // Expired cached cloud files are cleared once per prepare, on the background
            // coroutine.
            CloudCacheHelper().clearExpireCacheFiles()

            // Reacts only to the album sync switch turning on, which sets the scanner's
            // first-batch flush flag. Closing that switch, or any other switch type, does nothing
            // here.
            val switchListener =
                object : OnCloudSwitchListener {
                    override fun onCloudSwitchChange(switchType: OnCloudSwitchListener.SwitchType, open: Boolean) {
                        if (switchType == OnCloudSwitchListener.SwitchType.ALBUM_SYNC && open) {
                            MediaDataScanner.setsFirstBatchFlush(true)
                        }
                    }
                }
            // The switch listener, both broadcast receivers, start tracking and the slimming job
            // are all set up after the push work above, on the same coroutine.
            CloudSyncStatusManager.getInstance().registerSwitchListener(switchListener)
            CloudReceiverHelper.registerCloudSyncReceiver(ContextGetter.context)
            CloudSyncTriggerReceiver.registerReceiver(ContextGetter.context)
            CloudSyncTrackHelper.onGalleryStart()

            SlimmingUtils.schedulerJobStartSlimming(ContextGetter.context)
        }
    }

    /**
     * All release work runs on a CPU coroutine. It unregisters the lazily held login listener,
     * forces the album sync switch off through `SwitchStateManager`, and then resets the status
     * manager.
     */
    override fun onCloudSyncDMRelease() {
        GLog.d(TAG, "[onCloudSyncDMRelease]")
        AppScope.launch(context = Dispatchers.CPU) {
            AccountManager.unregisterLoginListener(loginListener)
            setAlbumSyncSwitchDirectly(false)
            CloudSyncStatusManager.getInstance().reset()
        }
    }

    /**
     * Both conditions must hold: the cached region flag and the environment check. If either is
     * false, cloud sync is reported as unsupported.
     */
    override fun isSupportCloudSync(): Boolean {
        return regionCnLazy && CloudSyncStatusManager.isSupportCloudSyncByEnvironment()
    }

    override fun getAccountUserId(): String {
        return AccountManager.getAccountInfo().userId
    }

    override fun isDeviceSupportCloudSync(): Boolean {
        return OCloudSyncApi.apiClient.isRegionCloudSupport()
    }

    override fun isCloudSyncEnable(): Boolean {
        return CloudSyncStatusManager.getInstance().isCloudSyncEnable
    }

    override fun isAlbumSyncEnable(): Boolean {
        return CloudSyncStatusManager.getInstance().isAlbumSyncEnable
    }

    override fun isAlbumSyncSwitchOpen(): Boolean {
        return CloudSyncStatusManager.getInstance().isAlbumSyncSwitchOpen
    }

    override fun isSupportAlbumSyncSwitch(): Boolean {
        return SwitchStateManager.isSupportAppSettingSwitch()
    }

    override fun isExecutingCloudSync(): Boolean {
        return CloudSyncStatusManager.getInstance().isExecutingCloudSync
    }

    override fun isSlimmingEnable(): Boolean {
        return CloudSyncStatusManager.getInstance().isSlimmingEnable
    }

    override fun isCloudServiceFunctionEnable(): Boolean {
        return CloudSyncStatusManager.getInstance().isCloudSyncFuncEnable
    }

    override fun setCloudServiceFunctionEnable(enable: Boolean) {
        CloudSyncStatusManager.getInstance().setCloudSyncFuncEnable(enable)
    }

    /**
     * Keeps the interface's default behaviour and adds nothing to it.
     */
    override fun isAlbumSyncDownloadEnable(): Boolean {
        return super.isAlbumSyncDownloadEnable()
    }

    override fun allowMobileDataSync(): Boolean {
        return CloudSyncStatusManager.getInstance().allowMobileDataSync()
    }

    override fun isLogin(): Boolean {
        return AccountManager.isLogin()
    }

    override fun refreshLoginStatus() {
        AccountManager.refreshLoginStatus()
    }

    /**
     * Keeps the interface's default behaviour for the given activity and flag.
     */
    override fun setIsLargeFileAllowSync(activity: Activity, enable: Boolean) {
        super.setIsLargeFileAllowSync(activity, enable)
    }

    /**
     * Returns without doing anything when called outside the main process or when album sync is
     * not enabled. Otherwise it requests the "cloud_service" function variable, enables CTA
     * requests on the API client and starts an asynchronous space query.
     */
    override fun requestCloudSpaceInfo(context: Context) {
        if (!isMainProcess()) {
            return
        }
        if (!CloudSyncStatusManager.getInstance().isAlbumSyncEnable) {
            GLog.d(TAG, "requestCloudSpaceInfo: album sync switch not open, return.")
            return
        }
        GLog.d(TAG, "requestCloudSpaceInfo")
        FunctionVariableRequestHelper().request(context, "cloud_service")
        OCloudSyncApi.apiClient.setEnableCtaRequest(true)
        OCloudSyncApi.apiClient.getCloudSpaceInfo(
            object : ICloudResponseCallback<CloudSpaceInfo> {
                // On error the failure is only logged, so any available space stored earlier stays
                // as it was.
                override fun onError(cloudKitError: CloudKitError) {
                    GLog.w(TAG, "getCloudSpaceInfo ${cloudKitError.errorMsg}")
                }

                // Stores the available space in whole megabytes through the settings ability,
                // which `use` closes afterwards. Example: 5,767,168 bytes / 1,048,576 = 5, because
                // the fractional part is dropped. If the application context is not a
                // `GalleryApplication`, nothing is stored.
                override fun onSuccess(t: CloudSpaceInfo) {
                    GLog.d(TAG, "requestCloudSpaceInfo: onSuccess ${t.availableAmount}")
                    (ContextGetter.context.applicationContext as? GalleryApplication)
                        ?.getAppAbility(ISettingsAbility::class.java)
                        ?.use {
                            it.setCloudAvailableSpace((t.availableAmount / BYTES_PER_MB).toInt())
                        }
                }
            },
        )
    }

    override fun requestDisallowSync(isDisallow: Boolean, tag: String) {
        GallerySyncManager.getInstance().requestDisallowSync(isDisallow, tag)
    }

    override fun executeCloudSync(syncFrom: String): Boolean {
        return GallerySyncAgent.executeCloudSync(syncFrom)
    }

    /**
     * A foreground trigger is an incremental sync with the start-album type, routed through
     * `triggerCloudSync`.
     */
    override fun triggerCloudSyncOnForeground() {
        triggerCloudSync("sync_incr", "sync_type_start_album")
    }

    override fun triggerSyncByAppStateChange() {
        GallerySyncManager.getInstance().triggerSyncByAppStateChange()
    }

    /**
     * The job-service path only asks the sync manager to check the battery and temperature state.
     * It does not notify a sync mode or type.
     */
    override fun triggerSyncByJobService() {
        GallerySyncManager.getInstance().ensureBatteryAndTemperatureState()
    }

    /**
     * Every explicit trigger in this class ends here: the mode and type strings are passed to the
     * status manager's gallery DB sync notification.
     */
    override fun triggerCloudSync(syncMode: String, syncType: String) {
        CloudSyncStatusManager.getInstance().notifySyncGalleryDB(syncMode, syncType)
    }

    @WorkerThread override fun syncReplaceCloudFile(path: String?) {
        CloudSyncFileManager.getInstance(ContextGetter.context).syncReplaceCloudFile(path)
    }

    @WorkerThread
    override fun downloadFiles(galleryIds: List<Int>?) {
        CloudSyncFileManager.getInstance(ContextGetter.context).downloadFilesByPath(galleryIds)
    }

    @WorkerThread
    override fun cancelDownloadFiles(galleryIds: List<Int>?) {
        CloudSyncFileManager.getInstance(ContextGetter.context).cancelDownloadFilesByPath(galleryIds)
    }

    /**
     * Returns the Int produced by the sync manager's foreground download for this data.
     */
    @WorkerThread
    override fun downloadFile(downloadData: DownloadData): Int {
        return GallerySyncManager.getInstance().downloadForegroundFile(downloadData)
    }

    @WorkerThread
    override fun cancelFileTask(taskId: Int) {
        GallerySyncManager.getInstance().cancelFileTask(taskId)
    }

    override fun addToShareAlbum(activityRef: WeakReference<out Activity>, albumName: String?, mediaIds: ArrayList<String>) {
        ShareAlbumHelper.addToShareAlbum(activityRef, albumName, mediaIds)
    }

    override fun updateFileMD5Change(fileId: String?, isChanged: Boolean) {
        AlbumSyncUtil.updateFileMD5Change(fileId, isChanged)
    }

    override fun gotoCloudSyncSettings(context: Context, bundle: Bundle?, isNavSettingMain: Boolean) {
        CloudPageHelper.gotoCloudSyncSettings(context, bundle, isNavSettingMain)
    }

    /**
     * Does nothing when cloud sync is disabled or permissions are unavailable. Otherwise it tries
     * the low-storage reminder first and shows the cloud-space-not-enough reminder only when that
     * first reminder returns false.
     */
    override fun gotoCloudSyncRemind(activity: AppCompatActivity) {
        if (!isCloudSyncEnable() || PermissionHelper.isPermissionUnavailable()) {
            GLog.d(TAG, "cloud sync not enable or permission unavailable, so return.")
            return
        }
        if (!SlimmingRemindUtils.lowStorageRemind(activity)) {
            CloudSpaceUtils.gotoCloudSpaceNotEnoughRemind(activity)
        }
    }

    /**
     * The cloud data page is opened only from the callback of the network status check, so whether
     * it opens depends on that helper.
     */
    override fun gotoCloudDataPage(activity: Activity) {
        CloudSyncPermissionHelper.checkAndTipNetStatus(activity) {
            CloudPageHelper.gotoCloudDataPage(activity)
        }
    }

    override fun refreshCloudUrl(context: Context) {
        CloudPageHelper.refreshCloudUrl(context)
    }

    override fun gotoSyncAlbumDirPage(activity: Activity) {
        CloudPageHelper.gotoSyncAlbumDirPage(activity)
    }

    /**
     * Always passes `true` as the second argument to the creator, together with the caller's sync
     * type.
     */
    override fun getCloudSyncStateInfo(context: Context, syncType: Int): SyncStateInfo {
        return SyncStateInfoCreator.createSyncStateInfo(context, true, syncType)
    }

    /**
     * Returns the same string resource whatever total count, delete count or slimmed flag is
     * passed.
     */
    override fun getCloudSyncDeleteHint(totalCount: Int, deleteCount: Int, isSlimmed: Boolean): String {
        return ContextGetter.context.resources.getString(R.string.base_multi_account_delete_tips)
    }

    override fun hasMetaDataBackUpAnchor(): Boolean {
        return CloudStatusPref.hasMetaDataBackUpAnchor(ContextGetter.context)
    }

    override fun registerMetaDataBackupAnchorChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        CloudStatusPref.registerMetaDataBackupAnchorChangeListener(ContextGetter.context, listener)
    }

    override fun unregisterMetaDataBackupAnchorChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        CloudStatusPref.unregisterMetaDataBackupAnchorChangeListener(ContextGetter.context, listener)
    }

    override fun registerSwitchListener(listener: OnCloudSwitchListener) {
        CloudSyncStatusManager.getInstance().registerSwitchListener(listener)
    }

    override fun unregisterSwitchListener(listener: OnCloudSwitchListener?) {
        CloudSyncStatusManager.getInstance().unregisterSwitchListener(listener)
    }

    override fun showTipSharedAlbumOffline(activity: Activity, listener: DialogInterface.OnDismissListener?) {
        ShareAlbumHelper.showTipShareAlbumOffline(activity, listener)
    }

    override fun isSharedAlbumOfflineTipShow(activity: Activity): Boolean {
        return ShareAlbumHelper.isTipShareAlbumOfflineShow(activity)
    }

    override fun isSharedAlbumEntranceShow(): Boolean {
        return ShareAlbumHelper.isEntranceShow()
    }

    override fun checkAllowShowEntrance() {
        ShareAlbumHelper.checkAllowShowEntrance()
    }

    /**
     * Runs only while album sync is enabled. The single media set is converted to album entries,
     * and only the first entry is written back as album metadata. An empty conversion logs and
     * returns without writing.
     */
    override fun updateAlbumDisplayName(mediaSet: MediaSet) {
        if (isAlbumSyncEnable()) {
            val entryList =
                SyncAlbumDataManager.getInstance(ContextGetter.context)
                    .convertAlbumEntryList(
                        listOf(mediaSet),
                        MultiTypeCallback.cloudSyncServiceErrorListener,
                    )
            if (entryList.isEmpty()) {
                GLog.d(TAG, "updateAlbumDisplayName: albumEntry is empty return")
                return
            }
            SyncAlbumDataManager.getInstance(ContextGetter.context).insertUpdateAlbumMetaData(entryList[0])
        }
    }

    /**
     * Returns an empty list no matter what.
     */
    override fun getTrashedMetadataIds(): List<String> {
        return emptyList()
    }

    /**
     * Returns an empty list for any `includeLocal` value and any list of local ids.
     */
    override fun getMetadataIds(includeLocal: Boolean, localIds: List<Int>): List<String> {
        return emptyList()
    }

    override fun hasMetadataRecoveryAnchor(): Boolean {
        return CloudStatusPref.hasMetadataRecoveryAnchor(ContextGetter.context)
    }

    /**
     * Original files are reported as needed when the local sync data visitor finds compressed
     * data.
     */
    override fun needDownloadOrigin(): Boolean {
        return BaseSyncProviderUtils.hasCompressedData(LocalSyncDataVisitor)
    }

    override fun getDownloadFilesState(galleryIds: List<Int>): HashMap<Int, DownloadState> {
        return CloudSyncFileUtils.getDownloadFilesState(galleryIds)
    }

    /**
     * Wraps the batch query with a one-element list. It returns null when the result map is empty
     * or has no entry for this id, and otherwise returns that id's state.
     */
    override fun getDownloadFileState(galleryId: Int): DownloadState? {
        val downloadFilesState = getDownloadFilesState(listOf(galleryId))
        return if (downloadFilesState.isEmpty()) {
            null
        } else {
            downloadFilesState[galleryId]
        }
    }

    override fun registerFileDownloadListener(listener: FileDownloadListener) {
        FileDownloadNotifier.registerFileDownloadListener(listener)
    }

    override fun unregisterFileDownloadListener(listener: FileDownloadListener) {
        FileDownloadNotifier.unregisterFileDownloadListener(listener)
    }

    @WorkerThread
    override fun getOriginFilesSizeNeedToDownload(): Pair<Long, Long>? {
        return LocalSyncDataVisitor.getOriginFilesSizeNeedToDownload()
    }

    override fun hasEnoughStorageSpaceForDownload(size: Long): Boolean {
        return CloudFileUtil.hasEnoughStorageSpaceForDownload(size)
    }

    /**
     * A `clearTip` call drops the pending flag without showing anything. Otherwise the toast is
     * shown at most once per pending flag. Example: after sign-in enabling sets the flag, the
     * first call shows `tipStr` and a second call shows nothing.
     */
    override fun checkAndShowShareAlbumTip(tipStr: String, clearTip: Boolean) {
        when {
            clearTip -> pendingShareAlbumTip = false
            pendingShareAlbumTip -> {
                pendingShareAlbumTip = false
                ToastUtil.showShortToast(tipStr)
            }
        }
    }

    /**
     * Enabling first passes through the function-enable check. Disabling skips that check and the
     * login step, and only needs `onDisable` to return true.
     */
    override fun verifySetShareAlbumEnable(
        activity: Activity,
        enable: Boolean,
        onEnable: () -> Boolean,
        onDisable: () -> Boolean,
    ) {
        if (enable) {
            CloudSyncPermissionHelper.checkFunctionEnable(activity) {
                // When already logged in, the shared album switch is turned on only if `onEnable`
                // returns true, and no tip is queued.
                if (AccountManager.isLogin()) {
                    if (onEnable()) {
                        ApiDmManager.getSharedSyncDM().setSharedAlbumSwitchDirectly(true)
                    }
                } else {
                    // After the sign-in request, `onEnable` is called only if the returned info
                    // says logged in, because `&&` stops first. When both are true the switch is
                    // turned on and the tip is queued for `checkAndShowShareAlbumTip`.
                    AccountManager.reqSignInAccount { fullInfo: AccountManager.FullAccountInfo? ->
                        GLog.d(TAG, "verifySetShareAlbumEnable reqSignInAccount.isLogin:${fullInfo?.isLogin}")
                        if (true == fullInfo?.isLogin && onEnable()) {
                            ApiDmManager.getSharedSyncDM().setSharedAlbumSwitchDirectly(true)
                            pendingShareAlbumTip = true
                        }
                    }
                }
            }
        } else {
            if (onDisable()) {
                ApiDmManager.getSharedSyncDM().setSharedAlbumSwitchDirectly(false)
            }
        }
    }

    override fun isSharedAlbumOnline(): Boolean {
        return CloudSyncStatusManager.getInstance().isShareAlbumOnline()
    }

    /**
     * Hands the check to the `DownloadSpec` extension `isCache`.
     */
    override fun isCache(downloadSpec: DownloadSpec): Boolean {
        return downloadSpec.isCache()
    }

    override fun getCloudServicePackageName(): String {
        return CloudSyncStatusManager.getInstance().getCloudPackageName()
    }

    override fun getLargestCachedThumbFile(cloudGlobalId: String): CacheFile? {
        return CloudCacheHelper().getLargestCachedThumbFile(cloudGlobalId)
    }

    /**
     * Always returns null after logging; no token is ever loaded.
     */
    override fun loadSessionToken(cloudGlobalId: String): SessionToken? {
        GLog.d(TAG) { "[loadSessionToken] return null" }
        return null
    }

    override fun getCloudSyncTimelineAlbumCount(context: Context): String? {
        return CloudUserAssertTrackUtils.getCloudSyncTimelineAlbumCount(context)
    }

    override fun getCloudSyncAllAlbumCount(): String? {
        return CloudUserAssertTrackUtils.getCloudSyncAllAlbumCount()
    }

    override fun setLatestFileUsageTime(filePath: Array<String>, isRecycle: Boolean, usageTime: Long) {
        CloudSyncProviderUtils.setLatestFileUsageTime(filePath, isRecycle, usageTime)
    }

    override fun getServerMediaMetadataCount(): Long {
        return CloudSyncStatusManager.getInstance().getServerMediaMetadataCount()
    }

    /**
     * The album sync check runs inside the IO coroutine, so it reflects the switch state when the
     * coroutine runs, not when this method was called.
     */
    override fun updateUsageTime(paths: List<Path>?) {
        AppScope.launch(context = Dispatchers.IO) {
            if (isAlbumSyncEnable()) {
                SlimmingUsageTimeUtils.updateUsageTime(paths)
            }
        }
    }

    /**
     * Same deferred pattern as `updateUsageTime`: the album sync check and the update both run
     * later, on `Dispatchers.IO`.
     */
    override fun updateUsageTimeByFilepath(filePathList: List<String>, isRecycle: Boolean) {
        AppScope.launch(context = Dispatchers.IO) {
            if (isAlbumSyncEnable()) {
                SlimmingUsageTimeUtils.updateUsageTimeByFilepath(filePathList, isRecycle)
            }
        }
    }

    override fun setAlbumSyncSwitch(activity: Activity, open: Boolean, entrance: CloudSyncOpenEntrance, switchAfterLogin: Boolean) {
        CloudPageHelper.setAlbumSyncSwitch(activity, open, entrance, switchAfterLogin)
    }

    /**
     * Sets the switch through `SwitchStateManager` with no activity, login or validation step.
     * Release uses this path to turn sync off.
     */
    override fun setAlbumSyncSwitchDirectly(open: Boolean) {
        SwitchStateManager.setAlbumSync(open)
    }

    /**
     * Returns the Int result of the validated switch change from `SwitchStateManager`.
     */
    override fun setAlbumSyncSwitchWithValidation(open: Boolean): Int {
        return SwitchStateManager.setAlbumSyncSwitchWithValidation(open)
    }

    override fun setAllowMobileDataSync(open: Boolean) {
        SwitchStateManager.setAllowMobileDataSync(open)
    }

    override fun setOptimizeSpace(optimize: Boolean) {
        SwitchStateManager.setOptimizeSpace(optimize)
    }

    /**
     * Null ids are filtered out before tracking. A null list is passed on as null.
     */
    override fun trackDeletionCloudStatus(opPath: String, xImageIds: List<String?>?) {
        CloudSyncTrackHelper.trackDeletionCloudStatus(opPath, xImageIds?.filterNotNull())
    }

    override fun trackShowDeleteDialog(successfullyDeletedIds: Int) {
        CloudSyncTrackHelper.trackShowDeleteDialog(successfullyDeletedIds)
    }

    /**
     * The ids are not used: adding favorites only triggers an incremental sync of the
     * favorite-change type, through the cloud sync DM returned by `ApiDmManager`.
     */
    override fun addToFavorites(xImageIds: List<String>?) {
        ApiDmManager.getCloudSyncDM().triggerCloudSync("sync_incr", "sync_type_change_favorite")
    }

    /**
     * Handled the same way as adding favorites: the ids are ignored and the same incremental sync
     * is triggered.
     */
    override fun removeFromFavorites(xImageIds: List<String>?) {
        ApiDmManager.getCloudSyncDM().triggerCloudSync("sync_incr", "sync_type_change_favorite")
    }

    /**
     * Every member from here through `gotoMobileDataUsage` either does nothing or returns a fixed
     * value: null, 0, or false.
     */
    override fun deleteGallerySafeBoxInfo(info: Map<String, Set<Int>>, isAll: Boolean) = Unit

    override fun getMoveToSafeBoxInfo(callback: (Map<String, Set<Int>>) -> Unit) = Unit

    override fun getStorageQuotaLimitInBytes(): Long? = null

    override fun getStorageQuotaUsageInBytes(): Long? = null

    override fun getTotalUploadRemaining(): Long = 0L

    override fun isStorageFull(): Boolean = false

    override fun registerInitializedListener(listener: OnInitializedListener) = Unit

    override fun unregisterInitializedListener(listener: OnInitializedListener) = Unit

    override fun registerBackupStatusListener(listener: OnBackupStatusListener) = Unit

    override fun unregisterBackupStatusListener(listener: OnBackupStatusListener) = Unit

    override fun registerConnectStatusListener(listener: () -> Unit) = Unit

    override fun unregisterConnectStatusListener(listener: () -> Unit) = Unit

    override fun registerAppStateListener(listener: OnAppStateListener) = Unit

    override fun unregisterAppStateListener(listener: OnAppStateListener) = Unit

    override fun isGooglePhotosAppAvailable(): Boolean = false

    override fun isGooglePhotosAppInstallRequired(): Boolean = false

    override fun isGooglePhotosAppUpdateRequired(): Boolean = false

    override fun needUpdateOrInstallGooglePhotosApp(): Boolean = false

    override fun refreshGoogleAppState() = Unit

    override fun shouldConnect(): Boolean = false

    override fun isPermissionGranted(): Boolean = false

    override fun showDeleteConfirmDialog(
        intentSenderNotifier: IntentSenderNotifier,
        metaDataIdList: List<String>,
        @StringRes messageRes: Int,
        @StringRes confirmRes: Int,
        @StringRes titleRes: Int,
        @StringRes positiveRes: Int,
        onPositive: (() -> Unit)?,
        onNegative: (() -> Unit)?,
    ) = Unit

    override fun gotoPlayStoreToInstallGooglePhotosApp(context: Context) = Unit

    override fun gotoBackupSettings() = Unit

    override fun gotoBackupSettingsForDeviceFolders() = Unit

    override fun gotoGrantConnectionConsent() = Unit

    override fun gotoConnectionSettings() = Unit

    override fun gotoConnectionPromo(activity: Activity, callback: (Boolean) -> Unit) = Unit

    override fun gotoQuotaManagementTool() = Unit

    override fun gotoMobileDataUsage() = Unit

    /**
     * True for any type below 4. Example: 3 returns true, and 4 or larger returns false.
     */
    override fun isCache(type: Int): Boolean {
        return type < 4
    }

    companion object {
        private const val TAG = "OCloudSyncDM"

        private const val IS_REGION_CN = "is_region_cn"

        /**
         * 1024 × 1024 = 1,048,576. Dividing a byte count by this gives megabytes in
         * `requestCloudSpaceInfo`.
         */
        private const val BYTES_PER_MB = 1024L * 1024L
    }
}
