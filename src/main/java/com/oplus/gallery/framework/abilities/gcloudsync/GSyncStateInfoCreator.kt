/*
 * Picks the one cloud-backup status that the gallery shows for the Google Photos link, and builds
 * it for a given scene. createSyncStateInfo first checks whether the app and service can be used,
 * then checks permission and account problems. If none apply, it moves on through upload progress,
 * download progress and metadata syncing. Finally it looks at error flags and cloud storage. All
 * of these values are read from GCloudSyncStatusManager, GCloudStatusConfig and
 * LocalSyncDataVisitor. Each result is one of the private nested classes, which supply the text,
 * icon and actions. Some prompts delegate their ignore strategy to a preference key, so a prompt
 * the user dismissed turns into EmptyInfo.
 */
package com.oplus.gallery.framework.abilities.gcloudsync

import android.content.Context
import android.content.Intent
import androidx.annotation.WorkerThread
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.cloudsync.BaseSyncStateInfo
import com.oplus.gallery.business_lib.cloudsync.ErrorInfo
import com.oplus.gallery.business_lib.cloudsync.SyncStateInfo
import com.oplus.gallery.business_lib.cloudsync.SyncType
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils
import com.oplus.gallery.framework.abilities.basecloudability.utils.BaseCloudStatusPref
import com.oplus.gallery.framework.abilities.cloudsync.EmptyInfo
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.gcloudsync.db.LocalSyncDataVisitor
import com.oplus.gallery.framework.abilities.gcloudsync.statistics.GCloudSyncTrackHelper
import com.oplus.gallery.framework.abilities.gcloudsync.utils.GCloudStatusConfig
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper.Scene

/**
 * Holds no state of its own, so every call reads the current status again from the shared
 * managers.
 */
object GSyncStateInfoCreator {
    /**
     * Must run off the main thread because it queries package state and LocalSyncDataVisitor's
     * download count. The returned object has already had create(context, scene) called on it.
     */
    @JvmStatic
    @WorkerThread
    fun createSyncStateInfo(context: Context, @SyncStateInfo.Scene scene: Int): SyncStateInfo {
        // Null means no prompt has been chosen yet, so evaluation falls through to progress and
        // errors. EmptyInfo is different: it is final and skips that evaluation.
        var syncStateInfo: SyncStateInfo? = null
        // If the service is unsupported or the app state is not yet initialized, the result is
        // EmptyInfo and nothing else is checked.
        if (GCloudSyncStatusManager.isSupportCloudService() && GCloudSyncStatusManager.appStateInitialized) {
            // Google Photos is installed but disabled
            if (!PackageInfoUtils.isPackageEnabled(context, "com.google.android.apps.photos") &&
                PackageInfoUtils.isPackageExist(context, "com.google.android.apps.photos")) {
                // Reports the disabled app state for statistics before the prompt is built. This
                // happens even if the prompt ends up ignored.
                GCloudSyncTrackHelper.trackGoogleAppState(22)
                // A prompt the user ignored becomes EmptyInfo, not null. So an ignored app problem
                // still hides all progress and error states.
                syncStateInfo = GoogleAppDisabledInfo().filterByIgnoreStrategy()?: EmptyInfo()
            } else if (GCloudSyncStatusManager.isGooglePhotosAppInstallRequired()) {
                // Checked only when the app is not in the disabled-but-present case. The update
                // check below runs only when no install is needed.
                syncStateInfo = GoogleNotInstalledInfo(context).filterByIgnoreStrategy() ?: EmptyInfo()
            } else if (GCloudSyncStatusManager.isGooglePhotosAppUpdateRequired()) {
                syncStateInfo = GoogleUpdateRequiredInfo(context).filterByIgnoreStrategy() ?: EmptyInfo()
            } else {
                // The flag is a nullable Boolean: both null and false give EmptyInfo. Only true
                // can lead to a prompt or to the progress evaluation, through the inner else
                // branch that returns null.
                syncStateInfo = when (GCloudSyncStatusManager.appState?.isBackupApiAvailableInGooglePhotos) {
                    true -> when {
                        // All three conditions must hold: a connection existed before, the
                        // connection state is known, and it is now lost. Only then is the
                        // permission prompt shown, and an ignored one still becomes EmptyInfo.
                        GCloudStatusConfig.hadConnected() && GCloudSyncStatusManager.isConnectedInitialized &&
                				!GCloudSyncStatusManager.isConnected() ->
                            PermissionDisabledInfo().filterByIgnoreStrategy() ?: EmptyInfo()
                        // Has no ignore strategy, so it keeps being chosen until its action clears
                        // the account-changed flag.
                        GCloudStatusConfig.isAccountChanged -> GPhotosAccountChangedInfo()

                        else -> null
                    }
                    else -> EmptyInfo()
                }
            }
        } else {
            syncStateInfo = EmptyInfo()
        }
        // Reached only when the backup API is available and no prompt was picked. The branches
        // below run in priority order: uploading, downloading, syncing metadata, then errors.
        if (syncStateInfo == null) {
            val uploadState = GCloudSyncStatusManager.backupState
            val imagesRemaining = GCloudSyncStatusManager.getImagesRemaining()
            val videosRemaining = GCloudSyncStatusManager.getVideosRemaining()
            // Images and videos are counted together. For example, 0 images and 2 videos still
            // counts as uploading.
            val hasUploading = imagesRemaining > 0 || videosRemaining > 0
            GLog.d("GSyncStateInfoCreator", "createSyncState,  backupState:" + uploadState +
                ", hasUploading:" + hasUploading + ", uploadingImageCnt:" + imagesRemaining +
                ", uploadingVideoCnt:" + videosRemaining)
            // Tracking is decided by the manager for this state and is tagged with the "google"
            // source.
            if (GCloudSyncStatusManager.shouldTrackBackupState(uploadState)) {
                GCloudSyncTrackHelper.trackSyncResult(uploadState, null, null, null, "google")
            }
            // Shows the combined count, for example 3 images plus 2 videos gives 5. This happens
            // only when the upload state is 2003 and something is left.
            if (uploadState == 2003 && hasUploading) {
                syncStateInfo = UploadingInfo(imagesRemaining + videosRemaining)
            } else {
                // Read only when the upload branch did not apply, which keeps this lookup off the
                // path while uploading.
                val downloadTotal = LocalSyncDataVisitor.getDownloadCount()
                val hasDownloading = downloadTotal > 0
                val downloadState = GCloudSyncStatusManager.fileDownloadState
                GLog.d("GSyncStateInfoCreator", "createSyncState,  downloadState:$downloadState,"
                    + " hasDownloading:$hasDownloading, downloadCount:$downloadTotal")
                // Both the state 2005 and a positive count are needed. If the count is 0,
                // evaluation falls through even with state 2005.
                if (downloadState == 2005 && hasDownloading) {
                    syncStateInfo = DownloadingInfo(downloadTotal)
                } else {
                    val metadataState = GCloudSyncStatusManager.metaDataState
                    GLog.d("GSyncStateInfoCreator", "createSyncState,  metaDataState:$metadataState")
                    // A metadata state of 3 shows the syncing icon and skips the storage check and
                    // the error checks.
                    if (metadataState == 3) {
                        syncStateInfo = SyncingInfo()
                    } else {
                        // 0 means storage is fine, 2006 means cloud storage is running low
                        var checkStorageState = 0
                        // The check is skipped when the low-storage prompt is being ignored. This
                        // throwaway instance reads the same ignore key as the one createErrorInfo
                        // may build later.
                        if (!CloudStorageLowInfo().needIgnoreSyncInfo()) {
                            // A missing limit or missing usage is replaced by -1. Example: no
                            // limit and usage 50 give a left value of -51 and a ratio of 51. That
                            // is outside the low range, so the state stays 0.
                            val cloudStorageLimit = GCloudSyncStatusManager.getCloudStorageLimit() ?: -1L
                            val leftCloudStorage = cloudStorageLimit -
                            	(GCloudSyncStatusManager.getCloudStorageUsage() ?: -1L)

                            // Dividing as Double avoids integer truncation. A zero limit gives NaN
                            // or Infinity, which fail both comparisons below.
                            val leftCloudStoragePercentage = leftCloudStorage.toDouble() / cloudStorageLimit
                            GLog.d("GSyncStateInfoCreator", "isCloudStorageLow.  limit storage:" + cloudStorageLimit +
                                ", left storage:" + leftCloudStorage +
                                ", left Percentage:" + leftCloudStoragePercentage)
                            checkStorageState = when {
                                // Both bounds are strict. With a limit of 100, usage of 95 leaves
                                // 0.05 and gives 2006. Exactly 10 left, or 0 left, gives 0.
                                leftCloudStoragePercentage > 0.0 && leftCloudStoragePercentage < 0.1 -> 2006
                                else -> 0
                            }
                        }

                        val storageError = checkStorageState != 0
                        // Only metadata states 0 and 2005 count as success.
                        val metadataError = metadataState != 0 && metadataState != 2005
                        // Upload state 1003 is always an error, and 2001 and 2002 never are. Any
                        // other state is an error only while items are still pending.
                        val uploadError = when (uploadState) {
                            1003 -> true
                            2001, 2002 -> false
                            else -> hasUploading
                        }
                        // A download is an error only when items are pending and the state is
                        // neither 0 nor 2005.
                        val downloadError = hasDownloading &&
                            downloadState != 0 && downloadState != 2005
                        val allSuccess = !metadataError && !uploadError && !downloadError && !storageError

                        GLog.d("GSyncStateInfoCreator", "createSyncState,  allSuccess:" + allSuccess +
                            ", storageFailed:" + storageError + ", metaDataFailed:" + metadataError +
                            ", uploadFailed:" + uploadError + ", downloadFailed:" + downloadError)

                        // The first match wins. The done animation needs every flag clear, upload
                        // state 2002 and nothing pending. Errors are ranked upload, then download,
                        // then metadata. The last branch passes checkStorageState, so a value of 0
                        // falls to EmptyInfo.
                        syncStateInfo = when {
                            allSuccess && uploadState == 2002 && !hasUploading -> AnimationState()
                            // The Long sum of remaining items is narrowed to Int to serve as the
                            // count for the error text.
                            uploadError -> createErrorInfo(SyncType.UPLOAD, (imagesRemaining + videosRemaining).toInt(), uploadState)
                            downloadError -> createErrorInfo(SyncType.DOWNLOAD, downloadTotal, downloadState)
                            metadataError -> createErrorInfo(SyncType.METADATA, 0, metadataState)
                            else -> createErrorInfo(SyncType.METADATA, 0, checkStorageState)
                        }
                    }
                }
            }
        }
        // Runs for every result, including EmptyInfo. By this point every branch has assigned a
        // non-null value.
        syncStateInfo.create(context, scene)
        GLog.d("GSyncStateInfoCreator", "createSyncStateInfo: " + syncStateInfo + ", and scene is $scene")
        return syncStateInfo
    }

    /**
     * Returns null when the prompt is being ignored, so callers can use ?: to fall back to
     * EmptyInfo.
     */
    private fun <T : SyncStateInfo.ISyncInfoIgnoreStrategy> T.filterByIgnoreStrategy(): T? {
        return if (needIgnoreSyncInfo()) null else this
    }

    /**
     * Maps a failure state to its error view. Any state not listed, including 0, gives EmptyInfo.
     */
    private fun createErrorInfo(syncType: SyncType, number: Int, state: Int): SyncStateInfo = when (state) {
        // Codes 109 and 110 share the no-network view, and 104 to 106 share the power-saving view.
        // Each view keeps syncType so its text and actions depend on the direction.
        109, 110 -> NoNetworkInfo(syncType)
        104 -> PowerSavingInfo(syncType)
        105 -> PowerSavingInfo(syncType)
        106 -> PowerSavingInfo(syncType)
        107 -> HighTemperatureInfo(syncType)
        1004 -> NoLocalSpaceInfo()
        1003 -> {
            // A count of zero still shows the storage-full message. Only a negative count gives
            // EmptyInfo.
            if (number >= 0) {
                CloudStorageFullInfo(number)
            } else {
                EmptyInfo()
            }
        }
        // Subject to the same ignore key that was checked before the storage ratio was computed.
        2006 -> CloudStorageLowInfo().filterByIgnoreStrategy() ?: EmptyInfo()

        else -> EmptyInfo()
    }

    /**
     * True only when the is_region_cn config reads false and PROPERTY_IS_OP_BRAND is set. It
     * chooses the cleanup package and action in NoLocalSpaceInfo.
     */
    private fun isOnePlusExport() =
        !ConfigAbilityWrapper.getBoolean("is_region_cn", false, true) && AppBrandConstants.Property.PROPERTY_IS_OP_BRAND

    /**
     * Returns false if the application is not a GalleryApplication or the ability is missing. use
     * closes the ability once the flag has been read.
     */
    private fun isTablet(): Boolean {
        return (ContextGetter.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IConfigAbility::class.java)?.use {
                it.getBooleanConfig("is_tablet")
            } ?: false
    }

    /**
     * A guide-style error prompt with text only. Its ignore state is stored under its own key
     * through the delegated strategy.
     */
    private class GoogleAppDisabledInfo: SyncStateInfo.ISyncInfoIgnoreStrategy by
        GSyncInfoIgnoreStrategy("google_app_disabled_info_ignore_times"), ErrorInfo() {
        private val guide = true
        /**
         * Called when the user dismisses the prompt. It records the time, which later lets
         * filterByIgnoreStrategy return null.
         */
        override var ignoreByUserListener: (() -> Unit)? = { markUserIgnoreTime() }

        override val isGuide get() = guide

        override fun onCreateText(context: Context, @SyncStateInfo.Scene scene: Int): String =
            context.getString(R.string.google_cloud_disabled)
    }

    /**
     * Passes its text, button text and a function reference to the base class. The button starts
     * the consent flow in GCloudSyncStatusManager.
     */
    private class PermissionDisabledInfo: SyncStateInfo.ISyncInfoIgnoreStrategy by
        GSyncInfoIgnoreStrategy("google_grant_permission_state_info_ignore_times"),
        BaseSyncStateInfo(R.string.google_cloud_permission_disable,
            R.string.google_cloud_grant_permission_button, GCloudSyncStatusManager::gotoGrantConnectionConsent) {
        override var ignoreByUserListener: (() -> Unit)? = { markUserIgnoreTime() }
    }

    /**
     * The lambda captures the context given at construction and opens the store install flow.
     */
    private class GoogleNotInstalledInfo(context: Context)
        : SyncStateInfo.ISyncInfoIgnoreStrategy by GSyncInfoIgnoreStrategy("google_install_state_info_ignore_times"),
        BaseSyncStateInfo(R.string.google_cloud_not_install,
            com.oplus.gallery.framework.datatmp.R.string.google_cloud_install_button,
            { GCloudSyncStatusManager.gotoPlayStoreToInstallGooglePhotosApp(context) })
    {
        override var ignoreByUserListener: (() -> Unit)? = { markUserIgnoreTime() }
    }

    /**
     * Reuses the same store action as the install prompt. Only the texts and the ignore key
     * differ.
     */
    private class GoogleUpdateRequiredInfo(context: Context)
        : SyncStateInfo.ISyncInfoIgnoreStrategy by GSyncInfoIgnoreStrategy("google_update_state_info_ignore_times"),
        BaseSyncStateInfo(R.string.google_cloud_low_version, R.string.google_cloud_update_button,
            { GCloudSyncStatusManager.gotoPlayStoreToInstallGooglePhotosApp(context) })
    {
        override var ignoreByUserListener: (() -> Unit)? = { markUserIgnoreTime() }
    }

    /**
     * The count is a Long for the text argument but is narrowed to Int to pick the plural form.
     */
    private class UploadingInfo(private val count: Long): SyncStateInfo() {
        private val iconResId = com.oplus.gallery.framework.datatmp.R.drawable.icon_upload
        override val importance = Importance.LOW
        private val syncing = true

        override val iconDrawableResId get() = iconResId
        override val isSyncing get() = syncing

        override fun onCreateText(context: Context, @SyncStateInfo.Scene scene: Int): String {
            return context.resources
                    .getQuantityString(R.plurals.google_cloud_upload_files, count.toInt(), count)
        }
    }

    /**
     * A low-importance progress state whose count drives both the plural form and the number
     * shown.
     */
    private class DownloadingInfo(private val count: Int): SyncStateInfo() {
        private val iconResId = com.oplus.gallery.framework.datatmp.R.drawable.icon_download
        override val importance = Importance.LOW
        private val syncing = true

        override val iconDrawableResId get() = iconResId
        override val isSyncing get() = syncing

        override fun onCreateText(context: Context, @SyncStateInfo.Scene scene: Int): String {
            return context.resources
                    .getQuantityString(R.plurals.google_cloud_download_files, count, count)
        }
    }

    /**
     * Offers a button only for uploads while Wi-Fi is off and mobile data is validated. Downloads
     * and other cases get no action.
     */
    private class NoNetworkInfo(private val syncType: SyncType): ErrorInfo() {
        override fun onCreateActions(context: Context): List<SyncStateInfoAction> {
            return if (syncType == SyncType.UPLOAD && !NetworkMonitor.isWifiConnected()) {
                if (NetworkMonitor.isMobileValidated()) {
                    listOf(object : SyncStateInfoAction(context.getString(R.string.google_cloud_continue)) {
                        override fun performAction(context: Context) {
                            // The dialog is built on the main dispatcher. The limit is read when
                            // the button is tapped, so the dialog reflects the state at that
                            // moment.
                            AppScope.launch(Dispatchers.Main) {
                                // When isMobileDataLimited returns true, the reached-limit
                                // texts are used. Otherwise the not-allowed texts are used.
                                val quotaReached = GCloudSyncStatusManager.isMobileDataLimited()
                                val (title, message) = if (quotaReached) {
                                    R.string.google_cloud_mobile_data_reached_limit to R.string.google_cloud_mobile_data_reset
                                } else {
                                    R.string.google_cloud_not_allow_mobile_data to R.string.google_cloud_not_allow_mobile_data_and_reset
                                }

                                // Tapping outside cannot close the dialog, so the user must choose
                                // cancel or go to settings.
                                val dialog = ConfirmDialog.Builder(context).run {
                                    setCanceledOnTouchOutside(false)
                                    setTitle(title)
                                    setMessage(message)
                                    setNegativeButton(com.oplus.gallery.basebiz.R.string.common_cancel) { dialog, _ ->
                                        dialog.dismiss()
                                    }
                                    // Dismisses the dialog before opening the mobile data usage
                                    // screen.
                                    setPositiveButton(com.oplus.gallery.framework.datatmp.R.string.google_cloud_go_to_set) { dialog, _ ->
                                        dialog.dismiss()
                                        GCloudSyncStatusManager.gotoMobileDataUsage()
                                    }
                                    build()
                                }
                                dialog.show()
                            }
                        }
                    })
                } else {
                    emptyList()
                }
            } else {
				emptyList()
            }
        }

        /**
         * For uploads the order is: limit reached, then mobile data allowed, then Wi-Fi off.
         * Downloads always use a single network message.
         */
        override fun onCreateText(context: Context, @SyncStateInfo.Scene scene: Int): String {
            val idRes = when (syncType) {
                SyncType.UPLOAD -> if (GCloudSyncStatusManager.isMobileDataLimited()) {
                    R.string.google_cloud_mobile_data_limit_reached_stop_upload
                } else {
                    if (GCloudSyncStatusManager.canBackupWithMobileData()) {
                        R.string.google_cloud_network_disable_stop_upload
                    } else {
                        R.string.google_cloud_wifi_off_stop_upload
                    }
                }
                else -> R.string.google_cloud_network_disable_stop_download
            }
            return context.getString(idRes)
        }
    }

    /**
     * Offers one clean-up button and shows a tablet-specific or phone-specific message.
     */
    private class NoLocalSpaceInfo: ErrorInfo() {
        override fun onCreateActions(context: Context): List<SyncStateInfoAction> {
            return listOf(object : SyncStateInfoAction(context.getString(R.string.google_cloud_sync_state_clean)) {
                override fun performAction(context: Context) {
                    // If the brand's manager package exists, its cleanup action is used and the
                    // caller's package is tagged as enter_from. Otherwise the storage settings
                    // action is used instead.
                    val onePlusExport = isOnePlusExport()
                    try {
                        val intent = Intent()
                        if (PackageInfoUtils.isPackageExist(
                                context,
                                if (onePlusExport) {
                                    AppBrandConstants.Package.PACKAGE_NAME_PHONE_MANAGER_ONEPLUS
                                } else {
                                    AppBrandConstants.Package.PACKAGE_NAME_PHONE_MANAGER
                                }
                            )
                        ) {
                            intent.action = if (onePlusExport) {
                                AppBrandConstants.Action.ACTION_FILE_CLEANUP_ONEPLUS
                            } else {
                                AppBrandConstants.Action.ACTION_FILE_CLEANUP
                            }
                            intent.putExtra("enter_from", context.packageName)
                        } else {
                            intent.action = AppBrandConstants.Action.ACTION_PHONE_SETTING_STORAGE
                        }
                        context.startActivity(intent)
                    } catch (throwable: Throwable) {
                        GLog.e("GSyncStateInfoCreator", "onCreateActions, start clean up failed!", throwable)
                    }
                }
            })
        }

        override fun onCreateText(context: Context, @SyncStateInfo.Scene scene: Int): String {
            val idRes = if(isTablet()) {
                R.string.google_cloud_local_no_space_pad
            } else {
                R.string.google_cloud_local_no_space
            }
            return context.resources.getString(idRes)
        }
    }

    /**
     * A guide prompt whose plural text uses the pending count. It offers a storage upgrade and the
     * backup settings.
     */
    private class CloudStorageFullInfo(private val count: Int): ErrorInfo() {
        private val guide = true
        override val isGuide get() = guide

        override fun onCreateActions(context: Context): List<SyncStateInfoAction> {
            return listOf(
                object : SyncStateInfoAction(context.getString(com.oplus.gallery.framework.datatmp.R.string.google_cloud_get_more_storage)) {
                    override fun performAction(context: Context) {
                        GCloudSyncStatusManager.gotoUpgradeStorageInPhotos()
                    }
                },
                object : SyncStateInfoAction(context.getString(com.oplus.gallery.basebiz.R.string.common_settings)) {
                    override fun performAction(context: Context) {
                        GCloudSyncStatusManager.gotoBackupSettings()
                    }
                }
            )
        }
        override fun onCreateText(context: Context, @SyncStateInfo.Scene scene: Int): String {
            return context.resources.getQuantityString(com.oplus.gallery.framework.datatmp.R.plurals.google_cloud_storage_full,
                count, count)
        }
    }

    /**
     * Also created as a throwaway in createSyncStateInfo, only to ask whether the low-storage
     * check should run.
     */
    private class CloudStorageLowInfo: SyncStateInfo.ISyncInfoIgnoreStrategy by
        GSyncInfoIgnoreStrategy("google_storage_low_ignore_times"), ErrorInfo() {
        private val guide = true
        override val isGuide get() = guide

        override var ignoreByUserListener: (() -> Unit)? = { markUserIgnoreTime() }

        override fun onCreateActions(context: Context): List<SyncStateInfoAction> {
            return listOf(
                object : SyncStateInfoAction(context.getString(com.oplus.gallery.basebiz.R.string.common_settings)) {
                    override fun performAction(context: Context) {
                        GCloudSyncStatusManager.gotoBackupSettings()
                    }
                }
            )
        }
        override fun onCreateText(context: Context, @SyncStateInfo.Scene scene: Int): String {
            return context.getString(com.oplus.gallery.framework.datatmp.R.string.google_cloud_storage_low)
        }
    }

    /**
     * Shown when the metadata state is 3. It is marked as syncing with a loading icon.
     */
    private class SyncingInfo: SyncStateInfo() {
        private val iconResId = com.oplus.gallery.framework.datatmp.R.drawable.icon_cloud_loading
        override val importance = Importance.LOW
        private val syncing = true

        override val iconDrawableResId get() = iconResId
        override val isSyncing get() = syncing

        override fun onCreateText(context: Context, @SyncStateInfo.Scene scene: Int): String {
            return context.resources.getString(R.string.google_cloud_syncing)
        }
    }

    /**
     * The backup-done state: it sets isSyncComplete, not isSyncing, and uses a finish icon.
     */
    private class AnimationState: SyncStateInfo() {
        private val iconResId = com.oplus.gallery.framework.datatmp.R.drawable.icon_sync_finish
        override val importance = Importance.LOW
        private val syncComplete = true

        override val iconDrawableResId get() = iconResId
        override val isSyncComplete get() = syncComplete

        override fun onCreateText(context: Context, @SyncStateInfo.Scene scene: Int): String {
            return context.resources.getString(R.string.google_cloud_backup_done)
        }
    }

    /**
     * Uploads get no button. For downloads, continue stores the ignore time before resuming the
     * workflow.
     */
    private class PowerSavingInfo(private val syncType: SyncType): ErrorInfo() {
        private val iconResId = com.oplus.gallery.framework.datatmp.R.drawable.icon_save_power

        override val iconDrawableResId get() = iconResId

        override fun onCreateActions(context: Context): List<SyncStateInfoAction> {
            return if (syncType == SyncType.UPLOAD) {
                emptyList()
            } else {
                listOf(object : SyncStateInfoAction(context.getString(R.string.google_cloud_continue)) {
                    override fun performAction(context: Context) {
                        // The time is written first, so the resumed workflow can see that the user
                        // chose to continue.
                        BaseCloudStatusPref.INSTANCE.markLastIgnoreSavePowerOrHighTempTime()
                        GCloudWorkFlowManager.continueWorkFlow()
                    }
                })
            }
        }

        override fun onCreateText(context: Context, @SyncStateInfo.Scene scene: Int): String {
            val idRes = when (syncType) {
                SyncType.UPLOAD -> R.string.google_cloud_save_power_upload
                else -> R.string.google_cloud_save_power_download
            }
            return context.getString(idRes)
        }
    }

    /**
     * Same action rules as PowerSavingInfo. The text depends on both the direction and the tablet
     * check.
     */
    private class HighTemperatureInfo(private val syncType: SyncType): ErrorInfo() {
        override fun onCreateActions(context: Context): List<SyncStateInfoAction> {
            return when (syncType) {
                SyncType.UPLOAD -> emptyList()
                else -> listOf(object : SyncStateInfoAction(context.getString(R.string.google_cloud_continue)) {
                    override fun performAction(context: Context) {
                        BaseCloudStatusPref.INSTANCE.markLastIgnoreSavePowerOrHighTempTime()
                        GCloudWorkFlowManager.continueWorkFlow()
                    }
                })
            }
        }

        override fun onCreateText(context: Context, @SyncStateInfo.Scene scene: Int): String {
            val idRes = when (syncType) {
                SyncType.UPLOAD -> if (isTablet()) {
                    R.string.google_cloud_high_temperature_upload_pad
                } else {
                    R.string.google_cloud_high_temperature_upload
                }
                else -> if (isTablet()) {
                    R.string.google_cloud_high_temperature_download_pad
                } else {
                    R.string.google_cloud_high_temperature_download
                }
            }
            return context.resources.getString(idRes)
        }
    }

    /**
     * The ignore action clears the account-changed flag, so the next call no longer picks this
     * prompt. The text formats the current account name.
     */
    private class GPhotosAccountChangedInfo : ErrorInfo() {
        private val guide = true
        override val isGuide get() = guide

        override fun onCreateActions(context: Context): List<SyncStateInfoAction> {
            return listOf(
                object : SyncStateInfoAction(context.getString(com.oplus.gallery.basebiz.R.string.base_cloud_sync_state_ignore)) {
                    override fun performAction(context: Context) {
                        GCloudStatusConfig.resetAccountChanged()
                    }
                }
            )
        }
        override fun onCreateText(context: Context, @SyncStateInfo.Scene scene: Int): String {
            return context.getString(R.string.google_cloud_account_changed,
                GCloudSyncStatusManager.currentAccountName)
        }
    }
}
