/*
 * Runs the photo page's recycle, restore-from-recycled and permanent-delete menu actions for one
 * item. It builds a tips text and a confirm text, binds whichever menu view is on screen, and
 * hands these with the item's local path to BottomMenuHelper.doSingleItemRecycleAction, which
 * shows the dialog. The dialog delegate handed back is kept in dialogDelegate: dismissing it
 * clears the field and calls the caller's onDone, while a focus change or onDestroy cancels it.
 * Burst (CShot) picture counts shape both texts, but only when the menu present is a regular one.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.VisibleForTesting
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.cshot.ReleaseCShotHelper
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.toLocalMediaItem
import com.oplus.gallery.business_lib.model.data.cshot.CShotDataHelper
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.uikit.responsiveui.onWidthChanged
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.menucontrol.MenuScope
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuPresent
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.ui.bottomnavigation.BottomNavigationView
import com.oplus.gallery.basebiz.R as BasebizR
import com.oplus.supertext.ostatic.R as SupertextR
import com.support.appcompat.R as SupportR

class PhotoMenuRecycleActionRule(
    @IdRes actionId: Int,
    viewModel: PhotoViewModel,
    private val activity: BaseActivity,
    private val bottomMenuHelper: BottomMenuHelper,
    menuScope: MenuScope? = null,
) : PhotoMenuActionRule(
    TAG,
    actionId,
    viewModel,
    menuScope = menuScope,
) {
    /**
     * Set only through the dialogDelegateCallback passed in execute, and null while no dialog is
     * tracked; it is cleared on dismiss, on a relevant focus change and on destroy.
     */
    private var dialogDelegate: BottomMenuHelper.DialogDelegate? = null
    /**
     * Passed as the progressListener of each action, and it only logs the result code and the
     * affected paths.
     */
    private val confirmProgressListener =
        object : BottomMenuHelper.SimpleProgressListener() {
            override fun onProgressComplete(result: Int, pathList: MutableList<Path>?) {
                GLog.d(TAG, "[onProgressComplete], result = $result, pathList = $pathList")
            }
        }

    /**
     * Null menu value or null present gives false, so burst counts are only looked up when a
     * present is set and is neither of the two excluded presents.
     */
    private val isRegularMenuPresent
        get() =
            viewModel.inputArguments.menu.value?.present?.let {
                it != PhotoMenuPresent.ViewCshotFolderContent && it != PhotoMenuPresent.ViewForOperation
            } ?: false

    override fun execute(
        viewData: PhotoItemViewData,
        mediaItem: MediaItem,
        onDone: () -> Unit,
    ) {
        trackMenuClick("5")
        // Any other action id yields an empty name, which is still passed to the helper rather
        // than stopping the action.
        val menuIdName =
            when (actionId) {
                R.id.action_recycle -> "action_recycle"
                R.id.action_restore_recycled -> "action_restore"
                R.id.action_delete_recycled -> "action_delete_recycled"
                else -> ""
            }
        val isAlbumSyncSwitchOpen = ApiDmManager.getCloudSyncDM().isAlbumSyncSwitchOpen()
        // For a non-regular present the tips count falls back to 1, while the count passed to the
        // action at the recycle call falls back to 0, so the two can differ for the same item.
        val message =
            bottomMenuHelper.makeTipsMessage(
                menuItemId = menuIdName,
                isAlbumSyncOpen = isAlbumSyncSwitchOpen,
                allowedRecycleMediaType = mediaItem.mediaType,
                uris = null,
                isSingleItem = true,
                cShotPicCnt = if (isRegularMenuPresent) mediaItem.getCShotCount() else 1,
            )
        // Built before the path check, so it is computed even when execute returns early.
        val confirmMessageWithCount = makeConfirmMsg(mediaItem)

        // The toolbar wins when it is shown; otherwise the bottom bar is used only if shown. With
        // no page view, or neither shown, menuView is null and nothing is bound below.
        val menuView: ViewGroup? =
            menuScope?.pageView?.let { pv ->
                val vg = pv.findViewById<COUIToolbar>(R.id.toolbar)
                if (vg?.isShown == true) {
                    vg
                } else {
                    pv.findViewById<BottomNavigationView>(SupertextR.id.bottom_bar)
                        ?.takeIf {
                            it.isShown
                        }
                }
            }
        menuView?.let { bottomMenuHelper.bindMenuView(it) }
        bottomMenuHelper.setClickedMenuItemId(actionId)
        // A null here comes either from an item that does not convert to a local media item or
        // from a local item without a path.
        val srcPath = mediaItem.toLocalMediaItem()?.path
        // Returning here skips doSingleItemRecycleAction, so no dialog is shown; onDone is invoked
        // at once.
        if (srcPath == null) {
            GLog.e(TAG, "[execute] path is null")
            onDone()
            return
        }
        // Only restore gets the primary popup text color; recycle, permanent delete and the
        // empty-name case all get the error color.
        val toastTxtColor =
            if (menuIdName == "action_restore") {
                COUIContextUtil.getAttrColor(activity, SupportR.attr.couiColorPrimaryTextOnPopup)
            } else {
                COUIContextUtil.getAttrColor(activity, SupportR.attr.couiColorError)
            }
        val cShotPicCount = if (isRegularMenuPresent) mediaItem.getCShotCount() else 0
        bottomMenuHelper.doSingleItemRecycleAction(
            menuItemId = menuIdName,
            srcPath = srcPath,
            message = message,
            placeholder = confirmMessageWithCount,
            allowedRecycleMediaType = mediaItem.mediaType,
            progressListener = confirmProgressListener,
            mediaSetPath = mediaSetPath,
            trackPageId = trackCaller,
            cShotPicCount = cShotPicCount,
            toastTxtColor = toastTxtColor,
            dialogDelegateCallback = { dialogDelegateInner: BottomMenuHelper.DialogDelegate? ->
                dialogDelegate = dialogDelegateInner
                dialogDelegate?.setOnDismissListener {
                    // The field is cleared before onDone runs, so a later focus change or
                    // onDestroy does not cancel a dialog that is already gone.
                    dialogDelegate = null
                    onDone()
                }
            },
        )
    }

    //region Override functions
    override fun onAppUiStateChanged(config: AppUiResponder.AppUiConfig) {
        // Only width changes ask the helper to refresh its dialog; other UI config changes are
        // ignored here.
        config.onWidthChanged {
            bottomMenuHelper.updateDialogIfNeed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any open dialog, then drops the reference, and finally removes the helper's
        // pending callbacks and messages.
        dialogDelegate?.cancel()
        dialogDelegate = null
        bottomMenuHelper.removeCallbacksAndMessages()
    }

    override fun onFocusViewDataChanged(diffedFocusViewData: DiffedPhotoItemViewData) {
        // All three checks are joined with ||, so the dialog is cancelled when the id, the
        // file path or the thumbRotation ability differs between old and new items.
        val isChanged =
            diffedFocusViewData.oldItem?.id != diffedFocusViewData.newItem?.id ||
                diffedFocusViewData.oldItem?.filePath != diffedFocusViewData.newItem?.filePath ||
                diffedFocusViewData.oldItem?.supportedAbilities?.get("thumbRotation") !=
                diffedFocusViewData.newItem
                    ?.supportedAbilities
                    ?.get("thumbRotation")
        // For example, the same id with a new file path still counts as changed, while identical
        // id, path and thumbRotation value leave the dialog open. Null old or new items compare as
        // null on each side.
        if (isChanged) {
            GLog.d(TAG) { "[onFocusViewDataChanged], now focusviewdata is changed, should dismiss dialog" }
            dialogDelegate?.cancel()
            dialogDelegate = null
        }
    }
    //endregion

    @VisibleForTesting
    internal fun MediaItem.getCShotCount(): Int {
        // An invalid id or one equal to nearestDeleteCshotID gives 0 without a lookup. Otherwise
        // isRecycledItem is passed as the isCshotId flag, so recycled and non-recycled items are
        // counted differently.
        return if (DatabaseUtils.isCShotIdValid(cShotID) && (cShotID != ReleaseCShotHelper.nearestDeleteCshotID)) {
            CShotDataHelper.getPicCntOfCshot(id = cShotID, isCshotId = isRecycledItem)
        } else {
            0
        }
    }

    /**
     * Returns null when the item has no file path, album sync is off, or the file is external. It
     * also returns null for restore or any other action id, and returns a hint text only for
     * recycle or permanent delete.
     */
    @VisibleForTesting
    internal fun makeCloudTips(mediaItem: MediaItem): String? {
        var toastCondition: String? = null
        val cloudSyncDM = ApiDmManager.getCloudSyncDM()
        mediaItem.filePath?.let {
            if (cloudSyncDM.isAlbumSyncSwitchOpen() && !OplusEnvironment.isExternalFile(File(it))) {
                when (actionId) {
                    R.id.action_recycle -> toastCondition = cloudSyncDM.getCloudSyncDeleteHint(1, 0, false)
                    R.id.action_delete_recycled -> {
                        toastCondition = activity.getString(BasebizR.string.base_multi_account_delete_permanent_tips)
                    }
                    R.id.action_restore_recycled -> {
                        toastCondition = null
                    }
                }
            }
        }
        return toastCondition
    }

    /**
     * Permanent delete always uses its single-item text. Otherwise mediaType 3, a non-regular
     * present or a zero burst count selects the plain restore or delete string. Only a regular
     * present with a count above zero formats the count in; for example, a count of 5 on restore
     * yields base_restore formatted with 5.
     */
    @VisibleForTesting
    internal fun makeConfirmMsg(mediaItem: MediaItem): String {
        val isRestore = actionId == R.id.action_restore_recycled
        val cShotCount = mediaItem.getCShotCount()
        return if (actionId == R.id.action_delete_recycled) {
            activity.getString(BasebizR.string.base_delete_single_permanently)
        } else {
            if (mediaItem.mediaType == 3) {
                activity.getString(if (isRestore) BasebizR.string.base_restore else BasebizR.string.base_comfirm_delete)
            } else {
                if (!isRegularMenuPresent || cShotCount == 0) {
                    activity.getString(if (isRestore) BasebizR.string.base_restore else BasebizR.string.base_comfirm_delete)
                } else {
                    activity.getString(if (isRestore) BasebizR.string.base_restore else BasebizR.string.base_comfirm_delete, cShotCount)
                }
            }
        }
    }

    companion object {
        private const val TAG = "PhotoMenuRecycleActionRule"
    }
}
