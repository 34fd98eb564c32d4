/*
 * Shows the Google Photos backup, install and delete-confirmation dialogs for the gallery's cloud
 * sync, using the cloud sync manager from ApiDmManager to decide which dialog applies.
 * launchBackupPage is the entry point for the backup flow: it either shows a dialog at once or
 * registers a one-shot app-state listener that shows it after the app state is refreshed. Both
 * listeners read the weakly held context through getCtx(), so launchBackupPage updates that
 * reference first and unregisterAppStateListener detaches them. The delete and safe-box helpers
 * look up metadata ids on the IO dispatcher and report through caller-supplied callbacks.
 */
package com.oplus.gallery.cloudsyncpage.gcloud

import android.app.Activity
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.lifecycleScope
import com.oplus.aiunit.vision.CommonUtils
import com.oplus.aiunit.vision.DialogActionListener
import com.oplus.aiunit.vision.DialogButtonListener
import com.oplus.aiunit.vision.GCloudDialogClickListener
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.cloudsync.OnAppStateListener
import com.oplus.gallery.business_lib.model.data.utils.BaseProviderUtils
import com.oplus.gallery.cloudsyncpage.R
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.uikit.activityresult.IntentSenderNotifier
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils
import com.oplus.gallery.framework.abilities.gcloudsync.statistics.GCloudSyncTrackHelper
import com.oplus.gallery.framework.abilities.gcloudsync.utils.GCloudStatusConfig
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the context only weakly so the helper does not keep it alive; it is a var so
 * launchBackupPage can point it at a newer context.
 */
class GCloudDialogHelper(
    private var contextRef: WeakReference<Context>?,
    internal val callFrom: String
) {

    /**
     * Gate for the after-install backup prompt, which tryToShowBackupDialogAfterInstall shows only
     * while this is true; launchBackupPage and that method both reset it to false.
     */
    internal var afterInstallBackupPending = false

   /**
    * Set by the first alreadyCheckToGuide call and never reset in this class.
    */
   private var guideChecked = false

    /**
     * Every dialog here is built with the COUI bottom alert style.
     */
    private fun createBuilder(context: Context): ConfirmDialog.Builder {
        return ConfirmDialog.Builder(context, com.support.appcompat.R.style.COUIAlertDialog_Bottom)
    }

    private fun getCtx(): Context? {
        return contextRef?.get()
    }

    /**
     * Returns false on the first call and true on every later call for this instance, e.g. false,
     * true, true for three calls, so the guide check runs once per helper.
     */
    fun alreadyCheckToGuide(): Boolean {
        if (!guideChecked) {
            guideChecked = true
            // 首次检查是否要显示 google 云同步 guide 面板
            GLog.d(TAG, "alreadyCheckToGuide.  First time to check guide.")
        } else {
            // 非第一次检查，直接返回
            GLog.d(TAG, "alreadyCheckToGuide.  Ignore it.")
            return true
        }
        return false
    }

    /**
     * A null msg leaves the dialog without a message body; the turn-on variants pass null, the
     * turn-off variant passes a message.
     */
    private fun showBackupDialog(context: Context, titleId: Int, posId: Int, msg: Int?) {
        createBuilder(context).run {
            // Outside touches do not dismiss the dialog, so the user must pick a button.
            setCanceledOnTouchOutside(false)
            setTitle(titleId)
            msg?.let { setMessage(it) }
            setNegativeButton(
                com.oplus.gallery.basebiz.R.string.common_cancel,
                DialogActionListener.DISMISS_GCLOUD_FIRST
            )
            setPositiveButton(
                posId,
                GCloudDialogClickListener(this@GCloudDialogHelper, 0)
            )
            build()
        }.show()
    }

    /**
     * Shared by the install and the update prompts, which differ only in title and positive button
     * text.
     */
    private fun showInstallOrUpgradeDialog(context: Context, titleId: Int, posId: Int) {
        GLog.d(TAG, "showDialogToInstallOrUpgradeApp")
        createBuilder(context).run {
            setCanceledOnTouchOutside(false)
            setTitle(titleId)
            setNegativeButton(
                com.oplus.gallery.basebiz.R.string.common_cancel,
                GCloudDialogClickListener(this@GCloudDialogHelper, 1)
            )
            setPositiveButton(posId, DialogButtonListener(this@GCloudDialogHelper, context, 6))
            build()
        }.show()
    }

    /**
     * Checks run in a fixed order: install required, then update required, then the sync switch
     * state. For example, if the app is missing and the switch is also open, only the install
     * dialog appears, because of the early return.
     */
    fun showBackupStatusDialog(context: Context) {
        GLog.d(TAG, LOG_TURN_ON_OR_OFF_GOOGLE_BACKUP)
        val cloudSyncDM = ApiDmManager.getCloudSyncDM()
        // 需要安装
        if (cloudSyncDM.isGooglePhotosAppInstallRequired()) {
            showInstallOrUpgradeDialog(
                context,
                R.string.google_cloud_install_title,
                com.oplus.gallery.framework.datatmp.R.string.google_cloud_install_button
            )
            return
        }
        // 需要升级
        if (cloudSyncDM.isGooglePhotosAppUpdateRequired()) {
            showInstallOrUpgradeDialog(
                context,
                R.string.google_cloud_update_title,
                com.oplus.gallery.framework.abilities.gcloudsync.R.string.google_cloud_update_button
            )
            return
        }
        // Only reached when the app is neither missing nor outdated; the dialog offers the
        // opposite of the current switch state.
        if (cloudSyncDM.isAlbumSyncSwitchOpen()) {
            // 打开了自动备份，显示关闭 Google 云同步备份
            GLog.d(TAG, "showTurnOffGoogleBackupDialog")
            showBackupDialog(
                context,
                R.string.google_cloud_go_to_turn_off_backup_title,
                R.string.google_cloud_turn_off_backup_button,
                R.string.google_cloud_go_to_turn_off_backup_message
            )
        } else {
            // 关闭了自动备份，显示开启 Google 云同步备份
            GLog.d(TAG, "showTurnOnGoogleBackupDialog")
            showBackupDialog(
                context,
                R.string.google_cloud_turn_on_backup_title,
                R.string.google_cloud_turn_on_backup_button,
                null
            )
        }
    }
    /**
     * 跳转到 google 云同步备份开关界面
     */
    @MainThread
    fun launchBackupPage(context: Context) {
        GLog.d(TAG, "launchBackupPage")
        // Keeps the listeners' getCtx() lookup in step with the context the user acted from, since
        // the dialog may be shown later from a callback.
        if (context != getCtx()) {
            // context 变化了，更新引用
            contextRef = WeakReference(context)
        }
        // Starting the backup flow directly cancels any pending after-install prompt.
        afterInstallBackupPending = false
        // A disabled Google Photos package gets a single OK dialog and stops the flow here.
        if (!PackageInfoUtils.isPackageEnabled(context, GOOGLE_PHOTOS_PACKAGE)) {
            createBuilder(context).run {
                setCanceledOnTouchOutside(false)
                setTitle(R.string.google_cloud_disabled_title)
                setPositiveButton(
                    com.oplus.gallery.basebiz.R.string.common_ok,
                    DialogActionListener.DISMISS_GCLOUD_SECOND
                )
                build()
            }.show()
            return
        }
        ApiDmManager.getCloudSyncDM().run {
            // When the app is not yet available, the status dialog is deferred to
            // turnOnOrOffGoogleBackupListener, which fires after refreshGoogleAppState reports a
            // new state.
            if (!isGooglePhotosAppAvailable()) {
                // 注册回调，待 GCM 回调再弹 dialog
                registerAppStateListener(turnOnOrOffGoogleBackupListener)
                refreshGoogleAppState()
            } else {
                showBackupStatusDialog(context)
            }
        }
    }

    /**
     * Returns true when no prompt is needed or when it showed one, false when conditions block it;
     * the listener that calls it ignores the result.
     */
    private fun tryToShowBackupDialogAfterInstall(context: Context): Boolean {
        val cloudSyncDM = ApiDmManager.getCloudSyncDM()
        val isConnected = cloudSyncDM.isPermissionGranted()
        val isBackupOn = cloudSyncDM.isAlbumSyncSwitchOpen()
        val isAppInstalled = !cloudSyncDM.needUpdateOrInstallGooglePhotosApp()
        // The activity counts as on top only if the activity list is non-empty and the weak
        // reference CommonUtils.getFromEnd returns for it points to this same context.
        val isActivityOnTop = ActivityLifecycle.activityList.let { activityList ->
            activityList.isNotEmpty() && (CommonUtils.getFromEnd(activityList, 1) as WeakReference<*>).get() == context
        }
        GLog.d(
            TAG,
            buildString {
                append("tryToShowBackupDialogAfterInstall. ")
                append("isConnected:").append(isConnected)
                append(", isBackupOn:").append(isBackupOn)
                append(", isAppInstalled:").append(isAppInstalled)
                append(", afterInstallOrUpgrade:").append(afterInstallBackupPending)
                append(", isActivityOnTop:").append(isActivityOnTop)
            }
        )
        // Connected with backup already on means nothing to prompt, so the pending flag is cleared
        // and true is returned without a dialog.
        if (isConnected && isBackupOn) {
            afterInstallBackupPending = false
            return true
        }
        // All of the following must hold to prompt: activity on top, prompt still pending, app
        // installed. For example, pending true but the app still needing an update returns false
        // and keeps the flag set for a later callback.
        if (!isActivityOnTop
            || !afterInstallBackupPending
            || (isConnected && isBackupOn)
            || !isAppInstalled
        ) {
            return false
        }
        // Cleared before showing so a repeated state callback does not stack a second dialog.
        afterInstallBackupPending = false
        GLog.d(TAG, FUNCTION_SHOW_TURN_ON_GOOGLE_BACKUP_DIALOG)
        showBackupDialog(
            context,
            R.string.google_cloud_turn_on_backup_after_install_title,
            R.string.google_cloud_turn_on_backup_button,
            null
        )
        return true
    }

    /**
     * Asks the sync channel for items moved to the safe box; with none, only dialogDismissCallback
     * runs and no dialog is shown.
     */
    fun tryShowCloudSafeBoxDeleteDialog(
        intentSenderNotifier: IntentSenderNotifier,
        showCallback: (() -> Unit)?,
        dialogDismissCallback: (() -> Unit)?
    ) {
        val cloudSyncChannel = ApiDmManager.getCloudSyncDM().getCloudSyncChannel()
        cloudSyncChannel.getMoveToSafeBoxInfo { safeBoxInfo ->
            if (safeBoxInfo.isEmpty()) {
                GLog.d(TAG, "tryShowCloudSafeBoxDeleteDialog no metadata move to safe box")
                dialogDismissCallback?.invoke()
            } else {
                // The dialog lists the keys of safeBoxInfo, while the whole map is passed to
                // deleteGallerySafeBoxInfo on either button.
                cloudSyncChannel.showDeleteConfirmDialog(
                    intentSenderNotifier = intentSenderNotifier,
                    metadataIdEntryList = safeBoxInfo.keys.toList(),
                    titleResId = R.string.google_cloud_delete_when_move_to_safebox_title,
                    msgResId = R.string.google_cloud_delete_when_move_to_safebox_message,
                    posResId = com.oplus.gallery.basebiz.R.string.common_confirm,
                    negResId = com.oplus.gallery.basebiz.R.string.common_cancel,
                    dialogConfirmCallback = {
                        GLog.d(TAG) {
                            StringBuilder().append("tryShowCloudSafeBoxDeleteDialog confirmed, safeBoxInfoMap:").append(safeBoxInfo).toString()
                        }
                        AppScope.launch(Dispatchers.IO) {
                            cloudSyncChannel.deleteGallerySafeBoxInfo(safeBoxInfo = safeBoxInfo, deletedFromSafeBox = true)
                        }
                        dialogDismissCallback?.invoke()
                    },
                    dialogCancelCallback = {
                        GLog.d(TAG) {
                            StringBuilder().append("tryShowCloudSafeBoxDeleteDialog canceled, safeBoxInfoMap:").append(safeBoxInfo).toString()
                        }
                        AppScope.launch(Dispatchers.IO) {
                            cloudSyncChannel.deleteGallerySafeBoxInfo(safeBoxInfo = safeBoxInfo, deletedFromSafeBox = false)
                        }
                        dialogDismissCallback?.invoke()
                    }
                )
                // Runs after showDeleteConfirmDialog returns, and only in the non-empty branch.
                showCallback?.invoke()
            }
        }
    }

    /**
     * Runs entirely in an IO coroutine, so all three callbacks are invoked off the main thread;
     * dialogShowCallback gets false when there are no trashed ids and true after the dialog call.
     */
    fun tryShowDeleteAllConfirmDialog(
        intentSenderNotifier: IntentSenderNotifier,
        dialogConfirmCallback: (() -> Unit)?,
        dialogCancelCallback: (() -> Unit)?,
        dialogShowCallback: ((show: Boolean) -> Unit)?
    ) {
        AppScope.launch(Dispatchers.IO) {
            val cloudSyncDM = ApiDmManager.getCloudSyncDM()
            val metadataIds = cloudSyncDM.getTrashedMetadataIds()
            if (metadataIds.isEmpty()) {
                GLog.d(TAG) { "tryShowDeleteAllConfirmDialog metadataIds is empty" }
                dialogShowCallback?.invoke(false)
                return@launch
            }
            cloudSyncDM.showDeleteConfirmDialog(
                intentSenderNotifier = intentSenderNotifier,
                metadataIdEntryList = metadataIds,
                titleResId = if (metadataIds.size == 1) com.oplus.gallery.basebiz.R.string.base_delete_title_one else com.oplus.gallery.basebiz.R.string.base_delete_title_other,
                posResId = com.oplus.gallery.basebiz.R.string.base_delete_single,
                negResId = com.oplus.gallery.basebiz.R.string.common_cancel,
                dialogConfirmCallback = dialogConfirmCallback,
                dialogCancelCallback = dialogCancelCallback
            )
            dialogShowCallback?.invoke(true)
        }
    }

    /**
     * Like tryShowDeleteAllConfirmDialog but limited to the given local media ids, with
     * progressDialogCallback around the id lookup.
     */
    fun tryShowDeleteConfirmDialog(
        intentSenderNotifier: IntentSenderNotifier,
        localIdList: List<Int>,
        dialogConfirmCallback: (() -> Unit)?,
        dialogCancelCallback: (() -> Unit)?,
        dialogShowCallback: ((show: Boolean) -> Unit)?,
        progressDialogCallback: ((show: Boolean) -> Unit)?
    ) {
        AppScope.launch(Dispatchers.IO) {
            // The progress callback is switched on before the lookup and off right after it,
            // before the empty check, so it is hidden in both outcomes.
            progressDialogCallback?.invoke(true)
            val cloudSyncDM = ApiDmManager.getCloudSyncDM()
            // checkTrashed = true here, unlike the false used by
            // tryShowMoveToSafeBoxConfirmDialog.
            val metadataIds = cloudSyncDM.getMetadataIds(checkTrashed = true, localMediaIdList = localIdList)
            progressDialogCallback?.invoke(false)
            if (metadataIds.isEmpty()) {
                GLog.d(TAG) { "tryShowDeleteConfirmDialog metadataIds is empty" }
                dialogShowCallback?.invoke(false)
                return@launch
            }
            cloudSyncDM.showDeleteConfirmDialog(
                intentSenderNotifier = intentSenderNotifier,
                metadataIdEntryList = metadataIds,
                titleResId = if (localIdList.size == 1) com.oplus.gallery.basebiz.R.string.base_delete_title_one else com.oplus.gallery.basebiz.R.string.base_delete_title_other,
                posResId = com.oplus.gallery.basebiz.R.string.base_delete_single,
                negResId = com.oplus.gallery.basebiz.R.string.common_cancel,
                dialogConfirmCallback = dialogConfirmCallback,
                dialogCancelCallback = dialogCancelCallback
            )
            dialogShowCallback?.invoke(true)
        }
    }

    /**
     * Reuses showDeleteConfirmDialog with the encrypt-confirm title and message texts, with
     * callbacks invoked on the IO coroutine.
     */
    fun tryShowMoveToSafeBoxConfirmDialog(
        intentSenderNotifier: IntentSenderNotifier,
        localIdList: List<Int>,
        dialogConfirmCallback: (() -> Unit)?,
        dialogCancelCallback: (() -> Unit)?,
        dialogShowCallback: ((show: Boolean) -> Unit)?
    ) {
        AppScope.launch(Dispatchers.IO) {
            val cloudSyncDM = ApiDmManager.getCloudSyncDM()
            val metadataIds = cloudSyncDM.getMetadataIds(checkTrashed = false, localMediaIdList = localIdList)
            if (metadataIds.isEmpty()) {
                GLog.d(TAG) { "tryShowMoveToSafeBoxConfirmDialog metadataIds is empty" }
                dialogShowCallback?.invoke(false)
                return@launch
            }
            cloudSyncDM.showDeleteConfirmDialog(
                intentSenderNotifier = intentSenderNotifier,
                metadataIdEntryList = metadataIds,
                titleResId = if (localIdList.size == 1) com.oplus.gallery.basebiz.R.string.base_encrypt_confirm_title_one else com.oplus.gallery.basebiz.R.string.base_encrypt_confirm_title_other,
                msgResId = com.oplus.gallery.basebiz.R.string.base_encrypt_confirm_content_2,
                posResId = com.oplus.gallery.basebiz.R.string.common_confirm,
                negResId = com.oplus.gallery.basebiz.R.string.common_cancel,
                dialogConfirmCallback = dialogConfirmCallback,
                dialogCancelCallback = dialogCancelCallback
            )
            dialogShowCallback?.invoke(true)
        }
    }

    /**
     * Runs the media query on the calling thread, which is why it is marked for worker threads.
     * interceptEvent(false) is posted to the main thread through the activity's lifecycleScope, so
     * it is dropped if the activity is destroyed first.
     */
    @WorkerThread
    fun tryToShowGuidePanelDialog(activity: Activity, interceptEvent: ((intercept: Boolean) -> Unit)) {
        // 尝试判断是否需要弹出google引导面
        GLog.d(TAG, "tryToShowGuidePanelDialog.  start")
        // lifecycleScope below needs a ComponentActivity; other activities return without calling
        // interceptEvent.
        if (activity !is ComponentActivity) {
            GLog.e(TAG, "tryToShowGuidePanelDialog.  activity is not ComponentActivity.")
            return
        }
        // This early return also leaves interceptEvent uncalled, unlike the returns that follow.
        if (!ApiDmManager.getCloudSyncDM().shouldConnect()) {
            GLog.w(TAG, "tryToShowGuidePanelDialog.  Google cloud should not connect, ignore it.")
            return
        }
        // Once the guide panel has been shown, later calls report false to the caller.
        if (GCloudStatusConfig.hadShowGuidePanel()) {
            // 已经显示过 google 引导面板，不再显示
            GLog.w(TAG, "tryToShowGuidePanelDialog.  Guide panel already showed, ignore it.")
            activity.lifecycleScope.launch(Dispatchers.Main) {
                interceptEvent(false)
            }
            return
        }

        // 已经打开了 google 备份，不显示引导面板
        if (ApiDmManager.getCloudSyncDM().isAlbumSyncSwitchOpen()) {
            GLog.w(TAG, "tryToShowGuidePanelDialog.  Google cloud backup turned on, ignore it.")
            activity.lifecycleScope.launch(Dispatchers.Main) {
                interceptEvent(false)
            }
            return
        }

        // 判断是否有媒体资源，没有则不显示引导面板
        val selection = DatabaseUtils.getDataValidWhere() + " AND " + DatabaseUtils.getFilterOutTrashedWhere("local_media")
        // use closes the cursor; a null cursor or one with no first row counts as no media, so the
        // panel is skipped.
        val noMedia = BaseProviderUtils.query(0, 0, arrayOf("_id"), selection, null, null, "1").use {
            it == null || !it.moveToFirst()
        }
        if (noMedia) {
            GLog.w(TAG, "tryToShowGuidePanelDialog.  No media items, ignore it.")
            activity.lifecycleScope.launch(Dispatchers.Main) {
                interceptEvent(false)
            }
            return
        }

        GLog.d(TAG, "tryToShowGuidePanelDialog. Show google guide panel dialog.")
        // The promo callback result is passed on as is to interceptEvent, and the redirection is
        // tracked only when it is true.
        ApiDmManager.getCloudSyncDM().gotoConnectionPromo(activity) {
            interceptEvent(it)
            if (it) {
                GCloudSyncTrackHelper.trackGoogleRedirectionEntry("dashboard_page")
            }
        }
    }

    /**
     * Removes both app-state listeners so no later state change shows a dialog through this
     * helper's context.
     */
    fun unregisterAppStateListener() {
        GLog.d(TAG, "unregisterAppStateListener")
        ApiDmManager.getCloudSyncDM().run {
            unregisterAppStateListener(backupDialogAfterInstallListener)
            unregisterAppStateListener(turnOnOrOffGoogleBackupListener)
        }
    }

    /**
     * 监听 GCM 的连接状态回调
     */
    private val turnOnOrOffGoogleBackupListener = object : OnAppStateListener {
        override fun onAppStateChanged(connected: Boolean) {
            // Removes itself on the first callback, so each launchBackupPage registration shows at
            // most one dialog.
            ApiDmManager.getCloudSyncDM().unregisterAppStateListener(this)
            if (connected) {
                // Switches to the UI dispatcher before showing the dialog; if the weak context has
                // been cleared, nothing is shown.
                AppScope.launch(Dispatchers.UI) {
                    getCtx()?.let { showBackupStatusDialog(it) }
                }
            }
        }
    }

    /**
     * 在用户打开Google相册后，看到是否有安装Google相册的回调
     */
    internal val backupDialogAfterInstallListener = object : OnAppStateListener {
        // Unlike turnOnOrOffGoogleBackupListener it stays registered, so each state change reruns
        // the checks in tryToShowBackupDialogAfterInstall.
        override fun onAppStateChanged(connected: Boolean) {
            // 不使用回调参数，是否弹框由 tryToShowBackupDialogAfterInstall 判断
            AppScope.launch(Dispatchers.UI) {
                getCtx()?.let { tryToShowBackupDialogAfterInstall(it) }
            }
        }
    }

    companion object {
        private const val TAG = "GCloudDialogHelper"
        private const val LOG_TURN_ON_OR_OFF_GOOGLE_BACKUP = "turnOnOrOffGoogleBackupPage"
        private const val FUNCTION_SHOW_TURN_ON_GOOGLE_BACKUP_DIALOG = "showTurnOnGoogleBackupAfterInstallDialog"
        /**
         * Package name checked by launchBackupPage to detect a disabled Google Photos app.
         */
        private const val GOOGLE_PHOTOS_PACKAGE = "com.google.android.apps.photos"
    }
}
