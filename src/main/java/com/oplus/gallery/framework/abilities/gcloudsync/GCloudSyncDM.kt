/*
 * Implements the cloud sync interface by passing each call on to a few singletons. Status,
 * settings navigation and listener management go to GCloudSyncStatusManager. Downloads and sync
 * triggers go to GCloudWorkFlowManager, and favorites, session tokens and delete dialogs go to
 * GCloudSyncApi. Local metadata and download-state lookups go to LocalSyncDataVisitor and
 * CloudSyncFileUtils. The class keeps no fields besides its log tag, so each answer reflects what
 * those objects hold at call time. Apart from the metadata anchor pair, which does nothing, each
 * listener register call and its matching unregister go to the same object.
 */
package com.oplus.gallery.framework.abilities.gcloudsync

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle

import androidx.annotation.StringRes
import androidx.annotation.WorkerThread
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.SessionToken

import com.oplus.gallery.business_lib.api.ICloudSyncDM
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
import com.oplus.gallery.foundation.uikit.activityresult.IntentSenderNotifier
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.basecloudability.db.BaseSyncProviderUtils
import com.oplus.gallery.framework.abilities.basecloudability.sync.FileDownloadNotifier
import com.oplus.gallery.framework.abilities.basecloudability.utils.CloudCacheHelper
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.gcloudsync.db.CloudSyncFileUtils
import com.oplus.gallery.framework.abilities.gcloudsync.db.LocalSyncDataVisitor
import com.oplus.gallery.framework.abilities.gcloudsync.sdk.GCloudSyncApi
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.getCPU
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GCloudSyncDM : ICloudSyncDM {

    companion object {
        /**
         * Log tag shared by the GLog calls in downloadFiles, onCloudSyncDMPrepare and
         * triggerCloudSync.
         */
        private const val TAG = "GCloudSyncDM"
    }

    override fun addToFavorites(cloudIdList: List<String>?) {
        // A null or empty list returns here, so GCloudSyncApi.favorite is only called with at
        // least one cloud id.
        if (cloudIdList.isNullOrEmpty()) {
            return
        }
        GCloudSyncApi.favorite(cloudIdList)
    }

    override fun cancelDownloadFiles(galleryIds: MutableList<Int>?) {
        // Null or empty input returns without touching the work flow manager, mirroring the guard
        // in addToFavorites.
        if (galleryIds.isNullOrEmpty()) {
            return
        }
        GCloudWorkFlowManager.cancelFilesDownload(galleryIds)
    }

    /**
     * Unlike cancelDownloadFiles there is no guard, so any id is passed on, and the call runs on
     * the caller's thread, which the annotation says must be a worker.
     */
    @WorkerThread
    override fun cancelFileTask(galleryId: Int) {
        GCloudWorkFlowManager.cancelFileDownload(galleryId)
    }

    override fun deleteGallerySafeBoxInfo(info: Map<String, Set<Int>>, isDeleteAlbum: Boolean) {
        // Creates a fresh ExternalSafeBoxProcessor for each call instead of keeping one in a
        // field; getMoveToSafeBoxInfo does the same.
        ExternalSafeBoxProcessor().deleteGallerySafeBoxInfo(info, isDeleteAlbum)
    }

    @WorkerThread
    override fun downloadFile(downloadData: DownloadData): Int {
        // The int result is returned exactly as downloadFileForeground produces it, and the work
        // happens on the caller's thread, hence the WorkerThread marker.
        return GCloudWorkFlowManager.downloadFileForeground(downloadData)
    }

    override fun downloadFiles(galleryIds: MutableList<Int>?) {
        if (galleryIds.isNullOrEmpty()) {
            // Empty input is logged as a warning rather than silently dropped, unlike the cancel
            // methods.
            GLog.w(TAG, "downloadFiles: galleryIds is Empty! ")
            return
        }
        // The download is started in an IO coroutine, so this method returns before any file work
        // begins and reports nothing back to the caller.
        AppScope.launch(Dispatchers.IO) {
            GCloudWorkFlowManager.downloadFilesForeground(galleryIds)
        }
    }

    override fun getAccountUserId(): String? = ""

    override fun getCloudServicePackageName(): String? = null

    override fun getCloudSyncDeleteHint(index: Int, count: Int, hasVideo: Boolean): String? {
        // index, count and hasVideo are not read; every call yields the same string resource.
        return ContextGetter.context.resources.getString(com.oplus.gallery.basebiz.R.string.base_multi_account_delete_tips)
    }

    override fun getCloudSyncStateInfo(context: Context, activityType: Int): SyncStateInfo? {
        return GSyncStateInfoCreator.createSyncStateInfo(context, activityType)
    }

    override fun getDownloadFileState(galleryId: Int): DownloadState? {
        // Wraps the single id in a one-element list so the batch query in getDownloadFilesState
        // can be reused.
        val ids = Collections.singletonList(galleryId)
        val stateData = this.getDownloadFilesState(ids)
        var state: DownloadState? = null
        // Returns null when the map is empty or has no entry for this id; for example, querying id
        // 7 against a map holding only id 3 gives null.
        if (stateData != null && stateData.isNotEmpty()) {
            state = stateData[galleryId]
        }
        return state
    }

    override fun getDownloadFilesState(galleryIds: MutableList<Int>): HashMap<Int, DownloadState> {
        // The returned map is keyed by gallery id, which is what getDownloadFileState looks up.
        return CloudSyncFileUtils.getDownloadFilesState(galleryIds)
    }

    override fun getLargestCachedThumbFile(cloudFileId: String): CacheFile? {
        // A new CloudCacheHelper is built on every call.
        return CloudCacheHelper().getLargestCachedThumbFile(cloudFileId)
    }

    override fun getMetadataIds(isFilterTrashed: Boolean, localIds: List<Int>): List<String> {
        return LocalSyncDataVisitor.getMetadataIds(isFilterTrashed, localIds)
    }

    override fun getMoveToSafeBoxInfo(callback: (data: Map<String, Set<Int>>) -> Unit) {
        // The data arrives through the callback rather than the return value; this method itself
        // returns Unit.
        return ExternalSafeBoxProcessor().getMoveToSafeBoxInfo(callback)
    }

    override fun getOriginFilesSizeNeedToDownload(): Pair<Long, Long>? {
        return 0L to 0L
    }

    override fun getServerMediaMetadataCount(): Long {
        return 0L
    }

    override fun getStorageQuotaLimitInBytes(): Long? {
        return GCloudSyncStatusManager.getCloudStorageLimit()
    }

    override fun getStorageQuotaUsageInBytes() = GCloudSyncStatusManager.getCloudStorageUsage()
    /**
     * Sums the two remaining counts from the status manager; 3 images and 2 videos left give 5.
     */
    override fun getTotalUploadRemaining(): Long {
        return GCloudSyncStatusManager.run {
            getImagesRemaining() + getVideosRemaining()
        }
    }

    override fun getTrashedMetadataIds(): MutableList<String> {
        // toMutableList copies the result, so callers can change the returned list without
        // affecting the visitor's data.
        return LocalSyncDataVisitor.getTrashedMetadataIds().toMutableList()
    }

    override fun gotoBackupSettings() {
        GCloudSyncStatusManager.gotoBackupSettings()
    }

    override fun gotoBackupSettingsForDeviceFolders() {
        GCloudSyncStatusManager.gotoBackupSettingsForDeviceFolders()
    }

    override fun gotoCloudSyncSettings(context: Context, extra: Bundle?, canFallbackToSystem: Boolean) {
        // Only context is used: extra is not forwarded, since a new empty Bundle is passed
        // instead, and canFallbackToSystem is not read.
        val postCard = PostCard("router://setting/google_settings_activity")
        Starter.ActivityStarter(context, Bundle(), postCard, null, null, true).start()
    }

    override fun gotoConnectionPromo(
        activity: Activity,
        callback: (Boolean) -> Unit,
    ) {
        GCloudSyncStatusManager.gotoConnectionPromo(activity, callback)
    }

    override fun gotoConnectionSettings() {
        GCloudSyncStatusManager.gotoConnectionSettings()
    }

    override fun gotoGrantConnectionConsent() {
        GCloudSyncStatusManager.gotoGrantConnectionConsent()
    }

    override fun gotoMobileDataUsage() {
        GCloudSyncStatusManager.gotoMobileDataUsage()
    }

    override fun gotoPlayStoreToInstallGooglePhotosApp(context: Context) {
        GCloudSyncStatusManager.gotoPlayStoreToInstallGooglePhotosApp(context)
    }

    override fun gotoQuotaManagementTool() {
        GCloudSyncStatusManager.gotoQuotaManagementTool()
    }

    override fun gotoSyncAlbumDirPage(activity: Activity) {
        //empty
    }

    override fun hasEnoughStorageSpaceForDownload(downloadSpace: Long): Boolean {
        return true
    }

    override fun hasMetaDataBackUpAnchor(): Boolean {
        // A backup anchor is taken to exist whenever the API holds a non-null sync token; the
        // token's value is not inspected.
        return GCloudSyncApi.syncToken != null
    }

    override fun hasMetadataRecoveryAnchor(): Boolean {
        return false
    }

    override fun isAlbumSyncDownloadEnable(): Boolean {
        return true
    }

    override fun isAlbumSyncEnable(): Boolean {
        // The == true comparison maps a null backupStatus, or a null flag, to false.
        return GCloudSyncStatusManager.backupStatus?.isBackupEnabled == true
    }

    override fun isAlbumSyncSwitchOpen(): Boolean {
        // Reads the same flag as isAlbumSyncEnable, so the two always agree.
        return GCloudSyncStatusManager.backupStatus?.isBackupEnabled == true
    }

    override fun isCache(downloadSpec: DownloadSpec): Boolean {
        return downloadSpec.isCache
    }

    override fun isCache(cachePriority: Int): Boolean {
        // Priorities up to and including 4 count as cache: 4 gives true and 5 gives false, and
        // zero or negative values also give true.
        return cachePriority <= 4
    }

    override fun isCloudServiceFunctionEnable(): Boolean {
        return true
    }

    override fun isCloudSyncEnable(): Boolean {
        // Both conditions must hold; since isCloudServiceFunctionEnable here returns true, the
        // result depends only on isSupportCloudService.
        return GCloudSyncStatusManager.isSupportCloudService() && isCloudServiceFunctionEnable()
    }

    override fun isDeviceSupportCloudSync(): Boolean {
        // If the application context is not a GalleryApplication, or no config ability is
        // returned, the safe cast yields null and the method answers false.
        val service = (ContextGetter.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IConfigAbility::class.java)
        // use closes the ability after the read, including when getBooleanConfig throws;
        // isSupportCloudSync repeats this pattern with a different config key.
        return service.use { it?.getBooleanConfig("feature_is_support_google_cloud_local") ?: false }
    }

    override fun isExecutingCloudSync(): Boolean =
        GCloudSyncStatusManager.backupState == 2003

    override fun isGooglePhotosAppAvailable(): Boolean {
        return GCloudSyncStatusManager.run {
            // True only once all four initialized flags are set; it does not check whether a
            // connection exists.
            appStateInitialized && isConnectedInitialized && isShouldConnectInitialized && backupStatusInitialized
        }
    }

    override fun isGooglePhotosAppInstallRequired(): Boolean {
        return GCloudSyncStatusManager.isGooglePhotosAppInstallRequired()
    }

    override fun isGooglePhotosAppUpdateRequired(): Boolean {
        return GCloudSyncStatusManager.isGooglePhotosAppUpdateRequired()
    }

    /**
     * Login and permission are both answered by the connection state, so isLogin and
     * isPermissionGranted always match.
     */
    override fun isLogin(): Boolean = GCloudSyncStatusManager.isConnected()

    override fun isPermissionGranted() = GCloudSyncStatusManager.isConnected()

    override fun isStorageFull(): Boolean {
        return GCloudSyncStatusManager.backupState == 1003
    }

    override fun isSupportCloudSync(): Boolean {
        val service = (ContextGetter.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IConfigAbility::class.java)
        return service.use { it?.getBooleanConfig("feature_is_support_google_cloud") ?: false }
    }

    /**
     * The media3 UnstableApi marker requires callers to opt in before using this method.
     */
    @UnstableApi
    override fun loadSessionToken(cloudGlobalId: String): SessionToken? {
        return GCloudSyncApi.loadSessionToken(cloudGlobalId)
    }

    override fun needDownloadOrigin(): Boolean {
        // Origin files are reported as needed when the local sync data contains compressed
        // entries.
        return BaseSyncProviderUtils.hasCompressedData(LocalSyncDataVisitor)
    }

    override fun needUpdateOrInstallGooglePhotosApp(): Boolean {
        return GCloudSyncStatusManager.needUpdateOrInstallGooglePhotosApp()
    }

    override fun onCloudSyncDMPrepare() {
        GLog.d(TAG, "[onCloudSyncDMPrepare]")
        // Returns at once; the work runs in a coroutine on the CPU dispatcher.
        AppScope.launch(Dispatchers.getCPU()) {
            // The three steps run in order within one coroutine, so app state is verified only
            // after checkAndClearGCloudData finishes, and foreground registration comes last.
            with(GCloudSyncStatusManager) {
                checkAndClearGCloudData()
                verifyAppState()
                registerForeground()
            }
        }
    }

    override fun onCloudSyncDMRelease() {
    }

    override fun refreshGoogleAppState() {
        // Runs verifyAppState directly on the caller's thread, unlike the coroutine launched in
        // onCloudSyncDMPrepare.
        GCloudSyncStatusManager.verifyAppState()
    }

    override fun registerAppStateListener(listener: OnAppStateListener) {
        GCloudSyncStatusManager.registerAppStateListener(listener)
    }

    override fun registerBackupStatusListener(listener: OnBackupStatusListener) {
        GCloudSyncStatusManager.registerBackupStatusListener(listener)
    }

    override fun registerConnectStatusListener(listener: () -> Unit) {
        GCloudSyncStatusManager.registerConnectStatusListener(listener)
    }

    override fun registerFileDownloadListener(listener: FileDownloadListener) {
        // Download listeners are kept by FileDownloadNotifier, not by the status manager used for
        // the other listener types.
        FileDownloadNotifier.registerFileDownloadListener(listener)
    }

    override fun registerInitializedListener(listener: OnInitializedListener) {
        GCloudSyncStatusManager.registerInitializedListener(listener)
    }

    override fun registerMetaDataBackupAnchorChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        // do nothing
    }

    override fun registerSwitchListener(listener: OnCloudSwitchListener) {
        GCloudSyncStatusManager.registerSwitchListener(listener)
    }

    override fun removeFromFavorites(cloudIdList: List<String>?) {
        if (cloudIdList.isNullOrEmpty()) {
            return
        }
        GCloudSyncApi.unfavorite(cloudIdList)
    }

    override fun requestCloudSpaceInfo(context: Context) {
        //do nothing
    }

    override fun setAlbumSyncSwitch(
        activity: Activity,
        open: Boolean,
        entrance: CloudSyncOpenEntrance,
        showTips: Boolean,
    ) {
        //do nothing
    }

    override fun setAlbumSyncSwitchDirectly(isOpen: Boolean) {
        //nothing to do
    }

    override fun setAlbumSyncSwitchWithValidation(open: Boolean): Int {
        return -1
    }

    override fun setAllowMobileDataSync(allowed: Boolean) {

    }

    override fun setCloudServiceFunctionEnable(isEnable: Boolean) {
    }

    override fun setOptimizeSpace(isOptimizeSpace: Boolean) {

    }

    /**
     * Returns the status manager's shouldConnected value as it stands when called.
     */
    override fun shouldConnect(): Boolean = GCloudSyncStatusManager.shouldConnected

    override fun allowMobileDataSync() = false

    override fun showDeleteConfirmDialog(
        intentSenderNotifier: IntentSenderNotifier,
        metaDataIdList: List<String>,
        @StringRes title: Int,
        @StringRes dialogMessage: Int,
        @StringRes deleteForever: Int,
        @StringRes move2Bin: Int,
        deleteForeverCallback: (() -> Unit)?,
        moveToTrashCallback: (() -> Unit)?,
    ) {
        // Every argument is passed through unchanged; either callback may be null.
        GCloudSyncApi.showDeleteConfirmDialog(
            intentSenderNotifier, metaDataIdList, title, dialogMessage, deleteForever,
            move2Bin, deleteForeverCallback, moveToTrashCallback
        )
    }

    override fun trackDeletionCloudStatus(opPath: String, deletion: List<String?>?) {
    }

    override fun triggerCloudSync(syncMode: String, syncType: String) {
        // Without cloud service support the request is logged and dropped, so the work flow
        // manager is never notified.
        if (!GCloudSyncStatusManager.isSupportCloudService()) {
            GLog.d(TAG, "[triggerCloudSync]  not support google cloud, ignore it.")
            return
        }
        // The mode and type are handed on as they came; the work flow manager merges pending modes.
        GCloudWorkFlowManager.notifySync(
            syncMode = syncMode,
            syncType = syncType,
            caller = "triggerCloudSync",
        )
    }

    override fun triggerSyncByAppStateChange() {
        GCloudWorkFlowManager.triggerSyncByAppStateChange()
    }

    override fun triggerSyncByJobService() {
        // The job-service path calls checkBatteryAndTemperatureState rather than notifySync and
        // does not itself check isSupportCloudService.
        GCloudWorkFlowManager.checkBatteryAndTemperatureState()
    }

    override fun unregisterAppStateListener(listener: OnAppStateListener) {
        GCloudSyncStatusManager.unregisterAppStateListener(listener)
    }

    override fun unregisterBackupStatusListener(listener: OnBackupStatusListener) {
        GCloudSyncStatusManager.unregisterBackupStatusListener(listener)
    }

    override fun unregisterConnectStatusListener(listener: () -> Unit) {
        GCloudSyncStatusManager.unregisterConnectStatusListener(listener)
    }

    override fun unregisterFileDownloadListener(listener: FileDownloadListener) {
        FileDownloadNotifier.unregisterFileDownloadListener(listener)
    }

    override fun unregisterInitializedListener(listener: OnInitializedListener) {
        GCloudSyncStatusManager.unregisterInitializedListener(listener)
    }

    override fun unregisterMetaDataBackupAnchorChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        // do nothing
    }

    override fun unregisterSwitchListener(listener: OnCloudSwitchListener?) {
        // Only this unregister method accepts null, and a null listener is ignored.
        if (listener != null) {
            GCloudSyncStatusManager.unregisterSwitchListener(listener)
        }
    }

}
