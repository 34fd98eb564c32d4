/*
 * Drives the move of media still flagged in the old hidden collection into the safe box.
 * handleOldHidden reads a persisted status and the hidden ids, then shows the offline dialog,
 * whose buttons either clear the collection or start checkPrivacyAndCloudSync. That method steps
 * through cloud-sync privacy consent, network permission, album sync, Wi-Fi and a metadata backup
 * anchor. It then moves locally held items and launches cloudServiceJob, which downloads originals
 * for thumbnail-only items, moves them and clears the collection. Boolean flags shared by the
 * dialogs, listeners and the onResume/onPause hooks record where the flow stopped, so it can
 * continue after the user returns from another screen.
 */
package com.oplus.gallery.business_lib.model.data.oldhidden

import android.app.Activity
import android.content.DialogInterface
import android.content.SharedPreferences
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.oplus.aiunit.vision.ClearOldHiddenCollectionJob
import com.oplus.aiunit.vision.OldHiddenCollectionClickFactory
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.cloudsync.CloudSyncOpenEntrance
import com.oplus.gallery.business_lib.cloudsync.OnCloudSwitchListener
import com.oplus.gallery.business_lib.fileprocessor.BaseFileProcessTask
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.fileprocessor.FinishListener
import com.oplus.gallery.business_lib.fileprocessor.builder.FileProcessTaskBuilder
import com.oplus.gallery.business_lib.helper.PermissionDialogHelper
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.cloudsync.CloudMediaDataHelper
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.MediaItemPathListConvert
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService
import com.oplus.gallery.business_lib.safebox.SafeBoxHelper
import com.oplus.gallery.business_lib.safebox.SafeBoxWrapper
import com.oplus.gallery.business_lib.ui.dialog.OldHiddenOfflineDialog
import com.oplus.gallery.business_lib.ui.dialog.SafeBoxEntryTipsDialog
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.convertStringToList
import com.oplus.gallery.foundation.util.ext.getStringSafe
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.oplus.gallery.framework.abilities.authorizing.R as AuthorizingR

/**
 * One activity backs every dialog and lookup; members cast it unchecked to BaseActivity and
 * FragmentActivity, so passing any other activity makes those casts throw ClassCastException.
 */
class OPOldHiddenCollectionHelper(internal val activity: Activity) {
    companion object {
        private const val TAG = "OPOldHiddenCollectionHelper"
        /**
         * Preference key for the persisted data status; handleOldHidden reads it, and both
         * setDataStatusPreference and the no-hidden-data branch write it.
         */
        private const val KEY_HIDDEN_ALBUM_DATA_STATUS = "key_hidden_album_data_status"
        /**
         * Preference key that metaDataAnchorListener waits for; a change to it is what restarts a
         * flow held back by a missing backup anchor.
         */
        private const val KEY_META_DATA_BACKUP_ANCHOR = "key_meta_data_backup_anchor"
        private const val AUTHORIZE_CLOUD_SYNC = "authorize_cloud_sync"
        private const val FEATURE_IS_SUPPORT_USER_CUSTOM_SAFE_BOX = "feature_is_support_user_custom_safe_box"
        private const val MEDIA_ID = "media_id"
        private const val MEDIA_TABLE = "media"
        private const val LOCAL_MEDIA_TABLE = "local_media"
        /**
         * Default status when nothing is stored: the user has not chosen what to do, so
         * handleOldHidden shows the offline dialog.
         */
        private const val OLD_HIDDEN_DATA_STATUS_NOT_PROCESS = 1
        /**
         * Terminal status: handleOldHidden, onPause and onResume all return early once this is
         * set.
         */
        private const val OLD_HIDDEN_DATA_STATUS_PROCESSED_ONLY_CLEAN = 2
        /**
         * Status stored once the user picks the move; handleOldHidden then resumes
         * checkPrivacyAndCloudSync instead of showing the dialog again.
         */
        private const val OLD_HIDDEN_DATA_STATUS_PROCESSED_ONLY_HIDE = 3
        /**
         * Milliseconds to wait for the album sync switch callback after asking to turn it on; when
         * it runs out, cloudSwitchTimeoutRunnable stops the wait.
         */
        private const val CLOUD_SWITCH_WAITING_TIMEOUT = 750L

        /**
         * Expression read from a string resource; isOldHiddenSupported needs it to be non-empty,
         * and hiddenWhereClause interpolates it.
         */
        internal val opFlags = getStringSafe(
            ContextGetter.getContext(),
            R.string.op_flags
        )
        /**
         * One aggregate column joining every matching media_id with commas, so each query returns
         * a single row whose string convertStringToList turns back into ids.
         */
        private val projection = arrayOf("group_concat(media_id,',')")
        /**
         * Selects media rows where the opFlags value ANDed with 32 is non-zero; the text is built
         * once and passed to the query unparameterised.
         */
        internal val hiddenWhereClause = "$opFlags & 32  != 0 "
    }

    /**
     * True from the moment album sync is requested until the switch callback or the timeout;
     * onPause removes the pending timeout and onResume posts it again while this is set.
     */
    var isWaitCloudStatus = false
    /**
     * Set on the path where open-network use is already allowed; cleared when album sync is found
     * on, or when onResume falls back to the offline dialog.
     */
    var inProcessOpeningCloudService = false
    /**
     * Set when the user is sent to safe box setup; onResume reads it to continue the flow once
     * setup is complete.
     */
    var isPrivateSafeProcess = false
    var hasThumbnails = false
    /**
     * Size of the last list given to moveToSafeBox; tipDialogClick picks the single or multi toast
     * from it.
     */
    var selectedCount = 0
    /**
     * Set when the Wi-Fi path finds no backup anchor and registers metaDataAnchorListener; cleared
     * when a later check finds the anchor.
     */
    var isInterceptByNoBackUpAnchor = false

    /**
     * Main-looper handler used only to post and remove cloudSwitchTimeoutRunnable.
     */
    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * In this class only tipDialogClick reads this; the value 1 picks the downloading toast even
     * without Wi-Fi.
     */
    internal var moveType = -1
    private var networkReminderDialog: ConfirmDialog? = null
    private var cloudOpenDialog: ConfirmDialog? = null
    /**
     * In-memory copy of the persisted status; handleOldHidden loads it, and the lifecycle hooks
     * skip all work when it is PROCESSED_ONLY_CLEAN.
     */
    internal var dataStatus = OLD_HIDDEN_DATA_STATUS_NOT_PROCESS
    /**
     * Stays true until the user presses the offline dialog's bottom button; while true, onResume
     * only resumes a wait for the backup anchor.
     */
    private var firstTimeEntry = true
    /**
     * The first access launches this on IO, and lazy guarantees that happens at most once per
     * helper. It takes the hidden ids whose local data is only a thumbnail, maps them to local
     * paths, downloads the originals and moves them. When no paths are found, it clears the
     * collection directly.
     */
    internal val cloudServiceJob by lazy {
        AppScope.launch(Dispatchers.IO) {
            GLog.d(TAG, "[downloadJob] start")
            val thumbnails = CloudMediaDataHelper.getThumbnailDataByMediaId(
                MEDIA_ID,
                getHiddenMediaIds()
            )

            // An empty id list or an SQLException yields an empty list here, which routes to the
            // else branch.
            val paths = getMediaPathsByIds(thumbnails)
            val downloadList = paths.takeIf {
                it.isNotEmpty()
            }

            if (downloadList != null) {
                // download original images, then move to safe box
                downloadOriginal(downloadList) {
                    // The clear runs inside the move's completion callback, whatever resultCode
                    // the move reports.
                    moveToSafeBox(
                        isThumbnail = true,
                        list = downloadList,
                        function = { resultCode: String, resultMap: Map<String, Any?>? ->
                            GLog.e(
                                TAG,
                                "[downloadJob] onCompleted resultCode : $resultCode, resultMap : $resultMap"
                            )
                            // clear the old hidden collection
                            clear(false)
                        }
                    )
                    GLog.d(
                        TAG,
                        "[downloadJob] end. ${downloadList.size} items were moved to safe box."
                    )
                }
            } else {
                // clear the old hidden collection
                clear(false)
                GLog.e(
                    TAG,
                    "[downloadJob] end. There is no thumbnail."
                )
            }
        }
    }

    val offlineDialog: OldHiddenOfflineDialog by lazy {
        // Binding starts on IO when the dialog is first created; the remove and close callbacks
        // unbind.
        AppScope.launch(Dispatchers.IO) {
            SafeBoxWrapper.bindSafeBox()
        }
        OldHiddenOfflineDialog(
            activity as BaseActivity,
            0,
            View.OnClickListener {
                // Clearing this lets onResume run its full set of checks from now on.
                firstTimeEntry = false
                val isConfigSucceeded =
                    ConfigAbilityWrapper.getBoolean(FEATURE_IS_SUPPORT_USER_CUSTOM_SAFE_BOX)
                // When the custom safe box feature is off, the user only gets a toast and the
                // dialog closes; the status is not changed.
                if (!isConfigSucceeded) {
                    ToastUtil.showShortToast(R.string.base_feature_is_disabled_tip)
                    offlineDialog.dismiss()
                    return@OnClickListener
                }
                val isConfigurationComplete = SafeBoxWrapper.isConfigurationComplete()
                if (isConfigurationComplete) {
                    GLog.d(
                        TAG,
                        "[offlineDialog] onBottomButtonClick isConfigurationComplete true"
                    )
                    // Persisting status 3 before the checks start means a later handleOldHidden
                    // skips the dialog and continues the flow.
                    dataStatus = OLD_HIDDEN_DATA_STATUS_PROCESSED_ONLY_HIDE
                    setDataStatusPreference(OLD_HIDDEN_DATA_STATUS_PROCESSED_ONLY_HIDE)
                    checkPrivacyAndCloudSync()
                    // Without a validated network the dialog stays open; checkCloudService will
                    // show it again along with a disconnected toast.
                    if (NetworkMonitor.isNetworkValidated()) {
                        offlineDialog.dismiss()
                    }
                } else {
                    GLog.d(
                        TAG,
                        "[offlineDialog] onBottomButtonClick isConfigurationComplete false"
                    )
                    // Setup happens in another screen; onResume picks the flow back up through
                    // isPrivateSafeProcess.
                    SafeBoxHelper.startSafeBox(activity, "")
                    isPrivateSafeProcess = true
                    offlineDialog.dismiss()
                }
            },
            View.OnClickListener {
                // Passes true as isUserClick to ClearOldHiddenCollectionJob, marking this as the
                // user's own request to remove the items.
                clear(true)
                ToastUtil.showShortToast(R.string.base_old_hidden_toast_removed)
                SafeBoxWrapper.unbindSafeBox()
                offlineDialog.dismiss()
            },
            {
                // Closing the dialog this way ends the activity as well.
                SafeBoxWrapper.unbindSafeBox()
                activity.finish()
            }
        )
    }

    /**
     * Shown once a move has started; both of its callbacks go to tipDialogClick, which shows a
     * toast and dismisses the dialog.
     */
    val safeBoxTipsDialog by lazy {
        SafeBoxEntryTipsDialog(
            activity as BaseActivity,
            R.style.BaseStatementAndGuideTheme,
            { tipDialogClick() },
            { tipDialogClick() }
        )
    }

    /**
     * Non-cancelable network permission dialog: allow continues through onPermissionDialogAgreed,
     * refuse returns to the offline dialog.
     */
    private val authorizingDialog by lazy {
        ConfirmDialog.Builder(activity)
            .setPositiveButton(AuthorizingR.string.authorizing_option_allow) { _, _ ->
                onPermissionDialogAgreed()
            }
            .setNegativeButton(AuthorizingR.string.authorizing_option_refuse) { _, _ ->
                onPermissionDialogRefused()
            }
            .setMessage(AuthorizingR.string.authorizing_request_network_cloud_sync)
            .setCancelable(false)
            .setTitle(AuthorizingR.string.authorizing_request_network_title)
            .build() as ConfirmDialog
    }

    /**
     * Entry point of the move flow. It first records whether any hidden item is thumbnail-only,
     * because tipDialogClick and cloudServiceJob depend on that. Next come the privacy gate, then
     * the network permission gate, and finally checkCloudService. Both onResume and the anchor
     * listener call it again, so every check is repeated rather than assumed.
     */
    fun checkPrivacyAndCloudSync() {
        val thumbnailList = CloudMediaDataHelper.getThumbnailDataByMediaId(
            MEDIA_ID,
            getHiddenMediaIds()
        )
        val hasThumbnailsMessage = "[hasThumbnails] ${thumbnailList.isNotEmpty()}}"
        GLog.d(TAG, hasThumbnailsMessage)
        hasThumbnails = thumbnailList.isNotEmpty()
        // If the application is not a GalleryApplication or lacks the ability, this is null and
        // the privacy gate is skipped.
        val authAbility = (activity.applicationContext as? GalleryApplication)
            ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)

        // use closes the ability when the block ends, including through the early return.
        authAbility?.use {
            // != true treats a null answer as not authorized.
            if (it.isPrivacyAuthorized(AUTHORIZE_CLOUD_SYNC) != true) {
                // The offline dialog is dismissed before the privacy dialog appears; a refusal
                // shows it again through onPermissionDialogRefused.
                if (offlineDialog.isShowing) {
                    offlineDialog.dismiss()
                }
                PermissionDialogHelper.showCloudSyncPrivacyDialog(activity, object :
                    PermissionDialogHelper.PositiveClickListener {
                    override fun onPositiveClick() {
                        (activity.applicationContext as? GalleryApplication)
                            ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
                            ?.use { ability ->
                                ability.authorizePrivacy(AUTHORIZE_CLOUD_SYNC)
                            }
                        onPermissionDialogAgreed()
                    }
                }, object : PermissionDialogHelper.NegativeClickListener {
                    override fun onNegativeClick() {
                        onPermissionDialogRefused()
                    }
                })
                return
            }
        }
        // If the user has not yet allowed network use, the authorizing dialog asks first, and its
        // allow button reaches checkCloudService through onPermissionDialogAgreed.
        if (!NetworkPermissionManager.isUseOpenNetwork) {
            authorizingDialog.show()
        } else {
            inProcessOpeningCloudService = true
            checkCloudService()
        }
    }

    /**
     * The checks run in order. No validated network shows the offline dialog and a toast. Album
     * sync off shows the cloud open dialog. With sync on but no Wi-Fi, the user gets the
     * download-size reminder. On Wi-Fi, a missing backup anchor makes the flow wait for the anchor
     * listener; otherwise local items are moved, cloudServiceJob starts and the tips dialog
     * appears.
     */
    fun checkCloudService() {
        if (!NetworkMonitor.isNetworkValidated()) {
            GLog.d(TAG, "[checkCloudService] cloud sync is not opened")
            if (!offlineDialog.isShowing) {
                offlineDialog.show()
            }
            ToastUtil.showShortToast(R.string.common_network_disconnected)
        } else if (!ApiDmManager.getCloudSyncDM().isAlbumSyncEnable()) {
            GLog.d(
                TAG,
                "[checkCloudService] cloud sync is not opened"
            )
            showCloudOpenDialog()
        } else {
            inProcessOpeningCloudService = false
            if (NetworkMonitor.isWifiValidated()) {
                GLog.d(
                    TAG,
                    "[checkCloudService] wifi is connected"
                )
                // != true counts a null answer as a missing anchor.
                if (ApiDmManager.getCloudSyncDM().hasMetaDataBackUpAnchor() != true) {
                    isInterceptByNoBackUpAnchor = true
                    // The listener reruns checkPrivacyAndCloudSync when the anchor preference
                    // changes; onPause unregisters it and onResume re-enters through the same
                    // checks.
                    ApiDmManager.getCloudSyncDM().registerMetaDataBackupAnchorChangeListener(metaDataAnchorListener)
                } else {
                    GLog.d(TAG, "[checkCloudService] MetaDataBackUpAnchor exist")
                    // Unregister only when a previous pass registered it, so the listener does not
                    // stay attached after the anchor appears.
                    if (isInterceptByNoBackUpAnchor) {
                        isInterceptByNoBackUpAnchor = false
                        ApiDmManager.getCloudSyncDM().unregisterMetaDataBackupAnchorChangeListener(metaDataAnchorListener)
                    }
                    // Items with full local data move first; cloudServiceJob handles the
                    // thumbnail-only ones.
                    prepareAndMoveToSafeBox()
                    cloudServiceJob.start()
                    if (!safeBoxTipsDialog.isShowing) {
                        safeBoxTipsDialog.show()
                    }
                }
            } else {
                showNetworkReminderPopup()
            }
        }
    }

    /**
     * Called once the album sync switch reports enabled; it repeats checkCloudService's sync
     * branch but skips the validated-network and backup-anchor checks.
     */
    private fun cloudProcess() {
        val isAlbumSyncEnable = ApiDmManager.getCloudSyncDM().isAlbumSyncEnable()
        if (isAlbumSyncEnable) {
            GLog.d(TAG, "[cloudProcess] cloud sync is opened")
            val isWifiValidated = NetworkMonitor.isWifiValidated()
            if (isWifiValidated) {
                GLog.d(TAG, "[cloudProcess] wifi is connected")
                prepareAndMoveToSafeBox()
                cloudServiceJob.start()
                if (!safeBoxTipsDialog.isShowing) {
                    safeBoxTipsDialog.show()
                }
            } else {
                showNetworkReminderPopup()
            }
        } else {
            GLog.d(
                TAG,
                "[cloudProcess] cloud sync is not opened"
            )
            showCloudOpenDialog()
        }
    }

    /**
     * Acts only while waiting for the anchor, only for KEY_META_DATA_BACKUP_ANCHOR, and only if
     * album sync is still on. It restarts the whole check chain rather than jumping straight to
     * the move.
     */
    internal val metaDataAnchorListener by lazy {
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (isInterceptByNoBackUpAnchor && KEY_META_DATA_BACKUP_ANCHOR == key &&
                ApiDmManager.getCloudSyncDM().isAlbumSyncEnable()
            ) {
                checkPrivacyAndCloudSync()
            }
        }
    }

    /**
     * Also reached from the privacy dialog's positive button. It stores the network permission and
     * notifies observers of the CTA uri. It then schedules the geo cache job and passes
     * OP_PERMITTED to every BaseFragment in the activity before continuing with checkCloudService.
     */
    fun onPermissionDialogAgreed() {
        NetworkPermissionManager.setUseOpenNetwork(true)
        val networkPermissionNotifyUri = CTAHelper.getNetWorkPermissionNotifyUri()
        ContextGetter.getContext().contentResolver.notifyChange(networkPermissionNotifyUri, null)
        GeoCacheService.scheduleJob(ContextGetter.getContext())
        // Only top-level fragments that are BaseFragment are visited; other fragments, and
        // anything beneath them, are skipped.
        for (fragment in (activity as FragmentActivity).supportFragmentManager.fragments) {
            if (fragment is BaseFragment) {
                grantOpStatementRecursively(fragment)
            }
        }
        checkCloudService()
    }

    fun onPermissionDialogRefused() {
        // The guards stop the dialog from being shown on a finishing or destroyed activity, or
        // shown twice.
        if (!activity.isFinishing && !activity.isDestroyed && !offlineDialog.isShowing) {
            offlineDialog.show()
        }
    }

    internal fun setDataStatusPreference(status: Int) {
        // Uses the same null name argument as the reads in handleOldHidden, so reads and writes go
        // to the same preference store.
        SPUtils.setInt(ContextGetter.getContext(), null, KEY_HIDDEN_ALBUM_DATA_STATUS, status)
    }

    /**
     * Depth-first walk that applies the permitted op to the fragment first, then to each
     * BaseFragment child.
     */
    private fun grantOpStatementRecursively(fragment: BaseFragment) {
        fragment.onUserOPStatementDialog(CTAHelper.CTAUserOp.OP_PERMITTED)
        val childFragmentManager = fragment.childFragmentManager
        for (childFragment in childFragmentManager.fragments) {
            if (childFragment is BaseFragment) {
                grantOpStatementRecursively(childFragment)
            }
        }
    }

    /**
     * Returns true only when the offline dialog is shown or already showing. A first launch with
     * hidden rows and nothing stored reads status 1, reaches the dialog and returns true. A status
     * of 2 returns false before any database access.
     */
    fun handleOldHidden(): Boolean {
        if (!isOldHiddenSupported()) return false
        dataStatus = SPUtils.getInt(
            ContextGetter.getContext(),
            null,
            KEY_HIDDEN_ALBUM_DATA_STATUS,
            OLD_HIDDEN_DATA_STATUS_NOT_PROCESS
        )
        GLog.d(
            TAG,
            "[handleOldHidden] dataStatus : $dataStatus"
        )
        if (dataStatus == OLD_HIDDEN_DATA_STATUS_PROCESSED_ONLY_CLEAN) {
            return false
        }
        // The check comes after the status 2 test so a finished device never opens the database.
        // It comes before the status 3 test, so a move that left no hidden ids gets marked 2
        // instead of running again.
        if (getHiddenMediaIds().isEmpty()) {
            GLog.d(
                TAG,
                "[handleOldHidden] hasOldHiddenData : false}"
            )
            dataStatus = OLD_HIDDEN_DATA_STATUS_PROCESSED_ONLY_CLEAN
            SPUtils.setInt(
                ContextGetter.getContext(),
                null,
                KEY_HIDDEN_ALBUM_DATA_STATUS,
                OLD_HIDDEN_DATA_STATUS_PROCESSED_ONLY_CLEAN
            )
            return false
        }
        // A choice already made continues straight into the checks, without the dialog, and the
        // method still returns false.
        if (dataStatus == OLD_HIDDEN_DATA_STATUS_PROCESSED_ONLY_HIDE) {
            GLog.d(
                TAG,
                "[handleOldHidden] already selected the processing method"
            )
            checkPrivacyAndCloudSync()
            return false
        }
        val dialog = offlineDialog
        // Reset before the user chooses; checkPrivacyAndCloudSync recomputes it.
        hasThumbnails = false
        if (!activity.isFinishing && !activity.isDestroyed) {
            if (!dialog.isShowing) {
                dialog.show()
            }
            return true
        }
        return false
    }

    /**
     * Pausing removes the pending switch timeout and detaches the anchor listener; onResume later
     * posts a fresh timeout and re-enters the checks, which register the listener again if the
     * anchor is still missing.
     */
    fun onPause() {
        if (!isOldHiddenSupported() || dataStatus == OLD_HIDDEN_DATA_STATUS_PROCESSED_ONLY_CLEAN) return
        GLog.d(
            TAG,
            "[onPause] isWaitCloudStatus : $isWaitCloudStatus"
        )
        if (isWaitCloudStatus) {
            handler.removeCallbacks(cloudSwitchTimeoutRunnable)
        }
        if (isInterceptByNoBackUpAnchor) {
            ApiDmManager.getCloudSyncDM().unregisterMetaDataBackupAnchorChangeListener(metaDataAnchorListener)
        }
    }

    /**
     * After the first choice in the offline dialog, only the first matching branch runs. An
     * unconfigured safe box brings the offline dialog back. Returning from setup continues the
     * flow. An abandoned cloud opening falls back to the dialog, and a pending anchor wait
     * restarts the checks.
     */
    fun onResume() {
        if (!isOldHiddenSupported() || dataStatus == OLD_HIDDEN_DATA_STATUS_PROCESSED_ONLY_CLEAN) return
        GLog.d(
            TAG,
            "[onResume] isWaitCloudStatus : $isWaitCloudStatus"
        )
        if (isWaitCloudStatus) {
            // A full 750 ms wait starts over on each resume, because onPause removed the earlier
            // callback.
            handler.postDelayed(cloudSwitchTimeoutRunnable, CLOUD_SWITCH_WAITING_TIMEOUT)
        }
        GLog.d(
            TAG,
            "[onResume] firstTimeEntry=$firstTimeEntry" +
                " , hasThumbnails=$hasThumbnails" +
                " , isPrivateSafeProcess=$isPrivateSafeProcess" +
                " , isInterceptByNoBackUpAnchor=$isInterceptByNoBackUpAnchor"
        )
        // Until the user has acted in the offline dialog, only a flow held back by a missing
        // backup anchor needs to resume.
        if (firstTimeEntry) {
            if (isInterceptByNoBackUpAnchor) {
                checkPrivacyAndCloudSync()
            }
            return
        }
        GLog.d(
            TAG,
            "[onResume] isAlbumSyncEnable=${ApiDmManager.getCloudSyncDM().isAlbumSyncEnable()}" +
                " , inProcessOpeningCloudService=$inProcessOpeningCloudService "
        )
        if (!SafeBoxWrapper.isConfigurationComplete()) {
            if (!offlineDialog.isShowing) {
                offlineDialog.show()
            }
        } else if (SafeBoxWrapper.isConfigurationComplete() && isPrivateSafeProcess) {
            // The flag is cleared before continuing, so later resumes do not run the flow again.
            isPrivateSafeProcess = false
            checkPrivacyAndCloudSync()
        } else if (inProcessOpeningCloudService &&
            !safeBoxTipsDialog.isShowing &&
            (!ApiDmManager.getCloudSyncDM().isAlbumSyncEnable() || !NetworkMonitor.isNetworkValidated())
        ) {
            // This runs when the user left while opening the cloud service and came back with sync
            // still off or no validated network.
            if (!offlineDialog.isShowing) {
                offlineDialog.show()
            }
            inProcessOpeningCloudService = false
        } else if (isInterceptByNoBackUpAnchor) {
            // This resumes an anchor wait whose listener onPause detached.
            checkPrivacyAndCloudSync()
        }
    }

    /**
     * Registered from the cloud open dialog's open button. It ignores switches other than
     * ALBUM_SYNC, and on the first album sync change it cancels the timeout and unregisters
     * itself.
     */
    private val cloudSwitchListener: OnCloudSwitchListener by lazy {
        object : OnCloudSwitchListener {
            override fun onCloudSwitchChange(switchType: OnCloudSwitchListener.SwitchType, enabled: Boolean) {
                if (switchType != OnCloudSwitchListener.SwitchType.ALBUM_SYNC) return
                GLog.d(
                    TAG,
                    "[onCloudSwitchChange] isWaitCloudStatus : $isWaitCloudStatus, enable : $enabled"
                )
                handler.removeCallbacks(cloudSwitchTimeoutRunnable)
                ApiDmManager.getCloudSyncDM().unregisterSwitchListener(this)
                // The dialog work is moved onto Dispatchers.Main.
                AppScope.launch(Dispatchers.Main) {
                    // If the timeout has already cleared the wait flag, the change is ignored.
                    if (isWaitCloudStatus) {
                        isWaitCloudStatus = false
                        if (enabled) {
                            cloudProcess()
                        } else {
                            offlineDialog.takeIf {
                                !it.isShowing
                            }?.show()
                        }
                    }
                }
            }
        }
    }

    /**
     * The dialog is built and shown once, then only shown again; both buttons share
     * cloudOpenClickListener, which tells them apart by which.
     */
    private fun showCloudOpenDialog() {
        if (cloudOpenDialog == null) {
            cloudOpenDialog = (ConfirmDialog.Builder(activity)
                .setNeutralButton(R.string.base_old_hidden_dialog_cloud_open, cloudOpenClickListener)
                .setNegativeButton(R.string.common_cancel, cloudOpenClickListener)
                .setCancelable(false)
                .setTitle(R.string.base_old_hidden_dialog_cloud_title).build() as ConfirmDialog).show()
        } else if (!cloudOpenDialog!!.isShowing) {
            cloudOpenDialog?.show()
        }
    }

    /**
     * The title gives the total original size of the thumbnail-only hidden items, formatted by
     * getUnitValue. The dialog is created once with a listener from
     * OldHiddenCollectionClickFactory.
     */
    private fun showNetworkReminderPopup() {
        GLog.d(
            TAG,
            "[networkReminderPopup] wifi is not connected"
        )

        val totalFileSize = CloudMediaDataHelper.getTotalOriginalFileSizeByMediaId(
            CloudMediaDataHelper.getThumbnailDataByMediaId(
                MEDIA_ID, getHiddenMediaIds()
            )
        )

        val dataSize = FilePathUtils.getUnitValue(activity, totalFileSize)
        val title =
            activity.getString(R.string.base_old_hidden_dialog_download_title, dataSize)
        if (networkReminderDialog == null) {
            // The factory gets this helper, and one listener serves both buttons.
            val clickListener by lazy(OldHiddenCollectionClickFactory(this))
            networkReminderDialog = (ConfirmDialog.Builder(activity)
                .setNeutralButton(
                    R.string.base_old_hidden_dialog_download_download,
                    clickListener
                )
                .setNegativeButton(
                    R.string.base_old_hidden_dialog_download_later,
                    clickListener
                )
                .setCancelable(false)
                .setTitle(title).build() as ConfirmDialog).show()
        } else {
            // The title is refreshed only when a hidden dialog is shown again, so the size matches
            // the current data.
            if (!networkReminderDialog!!.isShowing) {
                networkReminderDialog?.let {
                    it.setTitle(title)
                    it.show()
                }
            }
        }
    }

    /**
     * The default false is used by cloudServiceJob; only the offline dialog's remove button passes
     * true.
     */
    private fun clear(isUserClick: Boolean = false) {
        // the clean-up work runs in the coroutine body of ClearOldHiddenCollectionJob
        AppScope.launch(Dispatchers.IO) { ClearOldHiddenCollectionJob(isUserClick, this@OPOldHiddenCollectionHelper).run() }
    }

    /**
     * Picks the toast for the tips dialog. With thumbnails, no Wi-Fi and moveType -1, the hint is
     * to download after connecting to Wi-Fi. Without thumbnails and selectedCount 3 the multi tip
     * is shown, and with 0 or 1 the single tip.
     */
    private fun tipDialogClick() {
        val hint = if (hasThumbnails) {
            if (NetworkMonitor.isWifiValidated()) {
                R.string.base_old_hidden_toast_downloading_and_moving
            } else if (moveType == 1) {
                R.string.base_old_hidden_toast_downloading_and_moving
            } else {
                R.string.base_old_hidden_toast_download_after_wifi_connected
            }
        } else {
            if (selectedCount > 1) {
                R.string.base_old_hidden_toast_moving_multi_tip
            } else {
                R.string.base_old_hidden_toast_moving_single_tip
            }
        }
        ToastUtil.showShortToast(hint)
        safeBoxTipsDialog.dismiss()
    }

    /**
     * Fires 750 ms after the sync request unless the switch callback comes first. It unregisters
     * the switch listener and ends the wait, and it shows no dialog.
     */
    internal val cloudSwitchTimeoutRunnable: Runnable by lazy {
        Runnable {
            GLog.d(
                TAG,
                "[cloudSwitchTimeout] wait cloud timeout"
            )
            ApiDmManager.getCloudSyncDM().unregisterSwitchListener(cloudSwitchListener)
            isWaitCloudStatus = false
        }
    }

    /**
     * Cancel returns to the offline dialog. Open starts the wait, asks to turn album sync on, and
     * schedules the timeout.
     */
    val cloudOpenClickListener by lazy {
        DialogInterface.OnClickListener { _, which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> {
                    if (!offlineDialog.isShowing) {
                        offlineDialog.show()
                    }
                }
                DialogInterface.BUTTON_NEUTRAL -> {
                    isWaitCloudStatus = true
                    // The listener is registered before the switch is requested, so a callback
                    // raised during setAlbumSyncSwitch is still received.
                    ApiDmManager.getCloudSyncDM().registerSwitchListener(cloudSwitchListener)
                    ApiDmManager.getCloudSyncDM().setAlbumSyncSwitch(activity, true, CloudSyncOpenEntrance.OP_OLD_HIDDEN_COLLECTION)
                    handler.postDelayed(cloudSwitchTimeoutRunnable, CLOUD_SWITCH_WAITING_TIMEOUT)
                }
            }
        }
    }

    /**
     * Hidden media ids whose rows need updating; unless the user asked to clear,
     * ids returned by the local media table query are left out.
     */
    fun getUpdateMediaTableMediaIdList(isUserClick: Boolean): List<String> {
        // Example: hidden ids 1, 2 and 3, and the lookup returns 2. isUserClick false gives 1 and
        // 3; true keeps all three without querying.
        val ids = getHiddenMediaIds().filter { it.isNotBlank() }.toMutableList()
        if (!isUserClick && ids.isNotEmpty()) {
            ids.removeAll(getLocalMediaTableMediaIdList(ids))
        }
        GLog.d(TAG, "[getUpdateMediaTableMediaIdList] size : ${ids.size}")
        return ids
    }

    /**
     * An empty or blank-only input skips the query. No row, a null aggregate or an SQLException
     * all give an empty list.
     */
    private fun getLocalMediaTableMediaIdList(ids: List<String>): List<String> {
        val validIds = ids.filter { it.isNotBlank() }
        if (validIds.isNotEmpty()) {
            try {
                QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(projection)
                    .setWhere(DatabaseUtils.getWhereIn(MEDIA_ID, validIds))
                    .setConvert(CursorConvert())
                    .build().exec()?.use { cursor ->
                        if (cursor.moveToFirst() && cursor.getString(0) != null) {
                            GLog.d(
                                TAG,
                                "[getLocalMediaTableMediaIdList] : ${cursor.getString(0)}"
                            )
                            return cursor.getString(0).convertStringToList() ?: emptyList()
                        }
                    }
            } catch (e: SQLException) {
                GLog.e(TAG, "[getLocalMediaTableMediaIdList] e : $e")
            }
        }
        GLog.d(TAG, "[getLocalMediaTableMediaIdList] : emptyList")
        return emptyList()
    }

    /**
     * An empty id list returns at once without a query. The SQL selects
     * MediaItemPathListConvert.PROJECTION columns from local_media for the ids, and an
     * SQLException yields an empty list.
     */
    private fun getMediaPathsByIds(ids: List<String>): List<Path> {
        if (ids.isEmpty()) {
            return emptyList()
        }

        return try {
            val listSql =
                " SELECT ${DatabaseUtils.projectionsToString(
                    MediaItemPathListConvert.PROJECTION,
                    LOCAL_MEDIA_TABLE
                )}" +
                    " FROM $LOCAL_MEDIA_TABLE" +
                    " WHERE ${DatabaseUtils.getWhereIn(MEDIA_ID, ids)}"

            val mediaItemPaths = RawQueryReq.Builder<List<Path>>()
                .setDaoType(0)
                .setTableType(20)
                .setConvert(MediaItemPathListConvert())
                .setQuerySql(listSql).build().exec()!!

            mediaItemPaths.forEach { path ->
                GLog.d(
                    TAG,
                    "[getMediaItemPathByMediaIds] : $path"
                )
            }
            mediaItemPaths
        } catch (e: SQLException) {
            GLog.e(TAG, "[getMediaItemPathByMediaIds] e : $e")
            emptyList()
        }
    }

    /**
     * Each call opens gallery.db read-only straight from its database path, so it does not go
     * through the app's data layer. No matching rows gives a null aggregate and an empty list, and
     * so does an SQLException. Callers run it several times in a single flow.
     */
    fun getHiddenMediaIds(): List<String> {
        try {
            SQLiteDatabase.openDatabase(
                ContextGetter.getContext().getDatabasePath("gallery.db").path,
                null,
                SQLiteDatabase.OPEN_READONLY
            ).use { db ->
                db.query(MEDIA_TABLE, projection, hiddenWhereClause, null, null, null, null).use { cursor ->
                    if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                        GLog.d(
                            TAG,
                            "[getMediaIdListInHiddenCollection] : ${cursor.getString(0)}"
                        )
                        return cursor.getString(0).convertStringToList() ?: emptyList()
                    }
                }
            }
        } catch (e: SQLException) {
            GLog.e(
                TAG,
                "[getMediaIdListInHiddenCollection] e : there is no media table"
            )
        }
        GLog.d(
            TAG,
            "[getMediaIdListInHiddenCollection] : emptyList"
        )
        return emptyList()
    }

    /**
     * Support depends only on the opFlags resource string being non-empty.
     */
    fun isOldHiddenSupported(): Boolean = opFlags.isNotEmpty()

    /**
     * Removes thumbnail-only ids from the hidden ids, then moves the paths of the rest. Example:
     * hidden 1, 2 and 3 with thumbnail-only 2 moves the paths for 1 and 3. With nothing left,
     * moveToSafeBox still runs with an empty list and selectedCount becomes 0.
     */
    internal fun prepareAndMoveToSafeBox(
        isThumbnail: Boolean = false,
        function: ((String, Map<String, Any?>?) -> Unit)? = null
    ) {
        // Prepare valid list and move to safe box
        var list = emptyList<Path>()
        var ids = getHiddenMediaIds().filter { it.isNotBlank() }
        if (ids.isNotEmpty()) {
            // skip ids whose local data is only a thumbnail
            ids = ids.toMutableList().apply {
                removeAll(CloudMediaDataHelper.getThumbnailDataByMediaId(MEDIA_ID, ids))
            }
            list = if (ids.isNotEmpty()) {
                getMediaPathsByIds(ids)
            } else {
                emptyList()
            }
        }
        moveToSafeBox(isThumbnail, list, function)
    }

    fun moveToSafeBox(
        isThumbnail: Boolean,
        list: List<Path>,
        function: ((String, Map<String, Any?>?) -> Unit)?
    ) {
        // isThumbnail is only logged here; the same action handles both kinds of list.
        GLog.d(
            TAG,
            "[moveToSafeBox] isThumbnail=$isThumbnail list=$list"
        )
        // Attaches the activity's lifecycle when it is a LifecycleOwner, otherwise null.
        val params = MenuActionGetter.getSafeBox().builder.setPathList(list)
            .setLifecycle((activity as? LifecycleOwner)?.lifecycle)
            .build()
        selectedCount = list.size
        // function receives the result code and result map of the safe box action.
        MenuOperationManager.doAction(0, params, function)
    }

    /**
     * The task works on a copy of the list and shows no progress dialog. onDone runs from
     * onFinished whether the download succeeded or not, so cloudServiceJob goes on to the move and
     * the clear either way.
     */
    private fun downloadOriginal(list: List<Path>, onDone: () -> Unit) {
        GLog.d(
            TAG,
            "[downloadOriginal] start. download size = ${list.size}"
        )
        val mTask =
            FileProcessTaskBuilder(
                activity,
                ArrayList(list),
                object : FinishListener {
                    override fun onFinished(success: Boolean, errCode: Int, errMsg: String?) {
                        GLog.d(
                            TAG,
                            "[downloadOriginal] end. success=$success errCode=$errCode"
                        )
                        onDone()
                    }
                },
                FileProcessScene.DOWNLOAD_ORIGIN_SCENE_MOVE_TO_SAFE_BOX_BY_OP_HIDDEN_COLLECTION
            )
                .needProgressDialog(false)
                .addTaskType(1)
                .build()
        // If build returns null, nothing runs and onDone is never called; a built task is
        // cancelled when the activity's lifecycle is destroyed.
        mTask?.execute()

        (activity as? LifecycleOwner)?.lifecycle?.let { lifecycle ->
            mTask?.let { BaseFileProcessTask.autoCancelWhenOnDestroy(it, lifecycle) }
        }
    }
}
