/*
 * Drives the bottom and "more" menus of selection pages and the photo page. Each action reads the
 * current selection through submitSelection, and often its image and video counts. It may then
 * show a confirm or list dialog. It ends in MenuOperationManager.doAction with an action id, a
 * built operation and a callback. The latest MenuResult is kept, so a later dialog choice, back
 * key or activity result can cancel it or feed it data. The activity and menu view are held
 * weakly, and dialogs are skipped once the activity is gone.
 */
package com.oplus.gallery.business_lib.helper

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.HapticFeedbackConstants
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.oplus.aiunit.vision.CheckQuickSelectionLambda
import com.oplus.aiunit.vision.CollageMenuItemClickHandler
import com.oplus.aiunit.vision.CopyToActionLauncher
import com.oplus.aiunit.vision.ExportVideoAction
import com.oplus.aiunit.vision.MergeGroupCallback
import com.oplus.aiunit.vision.MergeGroupCompleteCallback
import com.oplus.aiunit.vision.MovePersonAlbumCallback
import com.oplus.aiunit.vision.PersonAlbumActionHandler
import com.oplus.aiunit.vision.RecycleActionCompleteCallback
import com.oplus.aiunit.vision.SafeBoxDialogShower
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.cardcase.data.CardCaseCountSet
import com.oplus.gallery.business_lib.gifsynthesis.GifSynthesisSpecificationChecker
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.menuoperation.base.MenuResult
import com.oplus.gallery.business_lib.menuoperation.helper.LoadingProgressDialogHelper
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbum
import com.oplus.gallery.business_lib.menuoperation.MoveAlbumAction
import com.oplus.gallery.framework.abilities.data.sortablemodel.sort.AlbumMovable
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.selection.Selection
import com.oplus.gallery.business_lib.safebox.SafeBoxHelper
import com.oplus.gallery.business_lib.ui.dialog.SafeBoxProgressDialog
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.ui.dialog.ListDialog
import com.oplus.gallery.foundation.ui.dialog.base.BaseAlertDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.ui.bottomnavigation.BottomNavigationView
import com.oplus.gallery.standard_lib.ui.popupwindow.MenuListPopupItem
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

/**
 * Runs the bottom menu actions of the selection pages (timeline, albums, photo page): it shows the
 * confirm dialogs, starts the menu operations through [MenuOperationManager] and reports back to
 * the page. The small handler classes beside this file (AlbumsCountCallback, ActionClickHandler,
 * SafeBoxCompleteCallback, ...) are the steps of these flows.
 */
class BottomMenuHelper @JvmOverloads constructor(
    activity: BaseActivity?,
    private val selectionModel: Selection? = null
) {
    /**
     * Weak, so the helper doesn't keep a finished activity alive. The dialog methods return early
     * once it has been collected.
     */
    val activityRef: WeakReference<BaseActivity>? = activity?.let { WeakReference(it) }

    /** The selection of the page; null for pages that act on one item (photo page). */
    val selection: Selection?
        get() = selectionModel

    val mSelection: Selection?
        get() = selectionModel

    /**
     * Shared with the recycle and move-to operations through setEventNotifier, so both post
     * through the same notifier.
     */
    val eventNotifier = MenuOperation.EventNotifier()
    /**
     * doShareAction passes the submitted set and a ShareActionTask to its checkIfQuick.
     */
    val quickLoadingHelper = QuickLoadingHelper()

    var progressDialog: SafeBoxProgressDialog? = null
    /**
     * Handle of the most recent doAction. Each new action overwrites it. The safe-box dialog's
     * negative button and back key cancel it. handleOperationResult passes activity results to it.
     */
    var menuResult: MenuResult? = null
    /**
     * Holds the last dialog shown by showActionDialog, showDeleteConfirmDialog or
     * createAlertDialog. Each new one replaces it.
     */
    var confirmDialog: BaseAlertDialog<*>? = null
    var listDialog: ListDialog? = null
    /**
     * Loading dialog owned by this helper. showLoadingDialog dismisses the previous one before
     * creating the next, and releaseDialogHelper drops it.
     */
    var dialogHelper: LoadingProgressDialogHelper? = null
    /**
     * Here it is only read for the log in handleSafeBoxResult.
     */
    var selectCount: Int = 0
    var batchDialogMessage: String? = null
    /**
     * Cleared each time onPhotoToPdfClick runs.
     */
    var isFirstUsingTimelinePdf: Boolean = false

    /**
     * The JvmName keeps the generated setter from clashing with the explicit setClickedMenuItemId
     * function below. Until an id is set, the value stays View.NO_ID, and findAnchorView falls
     * back to the menu view.
     */
    @set:JvmName("updateClickedMenuItemId")
    var clickedMenuItemId: Int = View.NO_ID

    /**
     * Main-looper handler; removeCallbacksAndMessages clears all of its pending posts.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var menuViewRef: WeakReference<View>? = null
    /**
     * Starts true, and changeFirstDeleteState only ever sets it to false.
     */
    private var isFirstDelete = true

    /**
     * Falls back to the global context once the activity is gone, so resource lookups still work.
     * The dialogs need the activity itself instead.
     */
    private val context: Context
        get() = activityRef?.get() ?: ContextGetter.context

    /**
     * Java-facing setter with the same effect as assigning clickedMenuItemId.
     */
    fun setClickedMenuItemId(itemId: Int) {
        clickedMenuItemId = itemId
    }

    fun bindMenuView(menuView: View?) {
        // Passing null clears the binding.
        menuViewRef = menuView?.let { WeakReference(it) }
    }

    /** The view that a popup list anchors to: the clicked item of the bound menu, else the menu. */
    fun findAnchorView(): View? {
        val menuView = menuViewRef?.get() ?: return null
        // An id that isn't found in the menu, including NO_ID, makes the whole menu view the
        // anchor.
        return menuView.findViewById<View>(clickedMenuItemId) ?: menuView
    }

    /** Re-lays out a shown popup list after the window changed. */
    fun updateDialogIfNeed() {
        if (listDialog == null) return
        handler.post { GLog.d(TAG, "updateDialogIfNeed anchor: ${findAnchorView()}") }
    }

    fun removeCallbacksAndMessages() {
        // The null token removes every pending callback and message of this handler, not only
        // those posted by one method.
        handler.removeCallbacksAndMessages(null)
    }

    fun runIfActivityAlive(block: () -> Unit, onCancel: (() -> Unit)?) {
        val activity = activityRef?.get()
        // block runs only while the activity is still referenced, not finishing and not destroyed.
        // Otherwise onCancel runs, if given.
        if ((activity != null) && !activity.isFinishing && !activity.isDestroyed) {
            block()
        } else {
            onCancel?.invoke()
        }
    }

    fun vibrateShock() {
        // No feedback happens when no menu view is bound or it has been collected.
        menuViewRef?.get()?.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
    }

    // region loading dialog
    fun showLoadingDialog(titleRes: Int, initProgress: Int, delayTime: Long) {
        // Without an activity, no loading dialog is shown and the old one is kept.
        val activity = activityRef?.get() ?: return
        // Dismisses any previous loading dialog first, so this helper holds at most one.
        releaseDialogHelper()
        dialogHelper = LoadingProgressDialogHelper(activity).apply {
            setTitle(titleRes)
            updateDialogProgress(initProgress)
            showDialog(delayTime)
        }
    }

    fun showProgressWithDefault(res: Int, max: Int) {
        GLog.d(TAG, "showProgressWithDefault max: $max")
        showLoadingDialog(res, LoadingProgressDialogHelper.INI_PROGRESS, LoadingProgressDialogHelper.DIALOG_SHOW_TIMEOUT)
    }

    fun releaseDialogHelper() {
        dialogHelper?.dismissDialog()
        dialogHelper = null
    }
    // endregion

    // region bottom bar
    fun updateBottomMenu(itemCount: Int, selectedItems: Set<Path>?, bar: BottomNavigationView) {
        val menu = bar.menu
        // Each item is enabled exactly when itemCount > 0. For example, 0 disables every item and
        // 3 enables them all. selectedItems is only logged.
        for (i in 0 until menu.size()) {
            menu.getItem(i).isEnabled = itemCount > 0
        }
        GLog.d(TAG, "updateBottomMenu count: $itemCount, selected: ${selectedItems?.size}")
    }

    /** Enables or disables the bar's item [itemId]. */
    fun setItemEnable(itemId: Int, enable: Boolean, bar: BottomNavigationView) {
        // Ids that aren't in the menu are ignored.
        bar.menu.findItem(itemId)?.isEnabled = enable
    }

    fun setBottomMenuItemRedDotVisible(itemId: Int, visible: Boolean, bar: BottomNavigationView) {
        bar.menu.findItem(itemId)?.let { GLog.d(TAG, "setBottomMenuItemRedDotVisible $itemId: $visible") }
    }

    fun handleOperationResult(requestCode: Int, resultCode: Int, data: Intent?) {
        GLog.d(TAG, "handleOperationResult requestCode: $requestCode, resultCode: $resultCode")
        // The codes, plus data when present, go under request_code, result_code and data to the
        // last operation's result. With no pending operation, nothing happens.
        val addition = mutableMapOf<String, Any>("request_code" to requestCode, "result_code" to resultCode)
        data?.let { addition["data"] = it }
        menuResult?.handleResult(addition)
    }
    // endregion

    // region recycle / restore / delete
    fun changeFirstDeleteState(actionId: String) {
        // Only ACTION_RECYCLE and ACTION_DELETE_RECYCLED clear the first-delete flag.
        if (actionId == ACTION_RECYCLE || actionId == ACTION_DELETE_RECYCLED) {
            isFirstDelete = false
        }
    }

    fun trackSendClick(imageCount: Int, videoCount: Int) {
        AlbumsActionTrackHelper.trackAndSendMenuOperationClick(
            itemId = "5",
            imageCount = imageCount.toString(),
            videoCount = videoCount.toString()
        )
    }

    fun doAlbumsActionTrackOnRecycle(
        actionId: String,
        which: Int,
        set: Set<Path>,
        trackCallerEntry: TrackCallerEntry,
        imageCount: Int,
        videoCount: Int,
        totalItemCount: Int
    ) {
        // Ids starting with action_restore and all other ids are tracked under different item ids.
        // operResult is 1 when the neutral (confirm) button was pressed and 2 otherwise. albumList
        // is left out when every item was selected, e.g. 5 paths of 5 total.
        AlbumsActionTrackHelper.trackAndSendMenuOperationClick(
            itemId = if (actionId.startsWith("action_restore")) "20" else "5",
            albumName = trackCallerEntry.currentAlbumName,
            path = trackCallerEntry.path,
            currentPage = trackCallerEntry.albumsActionCurrentPage,
            videoCount = videoCount.toString(),
            imageCount = imageCount.toString(),
            operResult = if (which == DialogInterface.BUTTON_NEUTRAL) 1 else 2,
            albumList = if (set.size == totalItemCount) null else set.toList()
        )
    }

    fun recycle(
        pathList: List<Path?>,
        isCShotCollection: Boolean,
        trackCallerEntry: TrackCallerEntry,
        actionCallback: ((MutableList<Path>?, Int) -> Unit)?
    ) = doRecycleAction(pathList, isCShotCollection, false, trackCallerEntry, actionCallback)

    fun recycleAlbum(
        pathList: List<Path?>,
        trackCallerEntry: TrackCallerEntry,
        actionCallback: ((MutableList<Path>?, Int) -> Unit)?
    ) = doRecycleAction(pathList, false, true, trackCallerEntry, actionCallback)

    private fun doRecycleAction(
        pathList: List<Path?>,
        isCShotCollection: Boolean,
        isRecycleAlbum: Boolean,
        trackCallerEntry: TrackCallerEntry,
        actionCallback: ((MutableList<Path>?, Int) -> Unit)?
    ) {
        // Null paths are dropped first, so the operation, the completion callback and the page all
        // see the same list.
        val paths = pathList.filterNotNull()
        // The completion callback gets the filtered paths and the start time. It reports a list
        // and a state to actionCallback as a mutable copy.
        val completeCallback = RecycleActionCompleteCallback(
            { list, state -> actionCallback?.invoke(list.toMutableList(), state) }, paths, System.currentTimeMillis()
        )
        // The result replaces menuResult, so only the latest action can be cancelled or given
        // results.
        menuResult = MenuOperationManager.doAction(
            ACTION_ID_RECYCLE,
            MenuActionGetter.getRecycle().builder
                .setRecycleList(paths)
                .setRecycleCShotCollection(isCShotCollection)
                .setIsRecycleAlbum(isRecycleAlbum)
                .setTrackCallerEntry(trackCallerEntry)
                .setEventNotifier(eventNotifier)
                .build(),
            adapt(com.oplus.aiunit.vision.BottomMenuActionCallback(ACTION_ID_RECYCLE, this, isRecycleAlbum, completeCallback))
        )
    }

    fun restore(
        pathList: List<Path?>,
        isCShotCollection: Boolean,
        trackCallerEntry: TrackCallerEntry,
        actionCallback: ((MutableList<Path>?, Int) -> Unit)?
    ) = doRestoreAction(pathList, isCShotCollection, false, trackCallerEntry, actionCallback)

    fun restoreAll(
        pathList: List<Path?>,
        trackCallerEntry: TrackCallerEntry,
        actionCallback: ((MutableList<Path>?, Int) -> Unit)?
    ) = doRestoreAction(pathList, false, true, trackCallerEntry, actionCallback)

    private fun doRestoreAction(
        pathList: List<Path?>,
        isCShotCollection: Boolean,
        isAll: Boolean,
        trackCallerEntry: TrackCallerEntry,
        actionCallback: ((MutableList<Path>?, Int) -> Unit)?
    ) {
        val paths = pathList.filterNotNull()
        // The restore operation gets the weak activity reference itself. Its callback reports the
        // filtered paths with the state it receives.
        menuResult = MenuOperationManager.doAction(
            ACTION_ID_RESTORE,
            MenuActionGetter.getRestoreRecycled().builder
                .setRestoreList(paths)
                .setRestoreCShotCollection(isCShotCollection)
                .setRestoreAllRecycled(isAll)
                .setActivity(activityRef)
                .setTrackCallerEntry(trackCallerEntry)
                .build(),
            adapt(com.oplus.aiunit.vision.BottomMenuActionCallback(ACTION_ID_RESTORE, this, false) { state ->
                actionCallback?.invoke(paths.toMutableList(), state)
            })
        )
    }

    fun deleteRecycled(
        pathList: List<Path?>,
        trackCallerEntry: TrackCallerEntry,
        actionCallback: ((MutableList<Path>?, Int) -> Unit)?
    ) = doDeleteRecycledAction(pathList, false, trackCallerEntry, actionCallback)

    fun deleteAllRecycled(
        pathList: List<Path?>,
        trackCallerEntry: TrackCallerEntry,
        actionCallback: ((MutableList<Path>?, Int) -> Unit)?
    ) = doDeleteRecycledAction(pathList, true, trackCallerEntry, actionCallback)

    private fun doDeleteRecycledAction(
        pathList: List<Path?>,
        isAll: Boolean,
        trackCallerEntry: TrackCallerEntry,
        actionCallback: ((MutableList<Path>?, Int) -> Unit)?
    ) {
        val paths = pathList.filterNotNull()
        // isAll asks the operation to delete every recycled item rather than just the given list.
        menuResult = MenuOperationManager.doAction(
            ACTION_ID_DELETE_RECYCLED,
            MenuActionGetter.getDeleteRecycled().builder
                .setDeleteList(paths)
                .setDeleteAllRecycled(isAll)
                .setTrackCallerEntry(trackCallerEntry)
                .build(),
            adapt(com.oplus.aiunit.vision.BottomMenuActionCallback(ACTION_ID_DELETE_RECYCLED, this, false) { state ->
                actionCallback?.invoke(paths.toMutableList(), state)
            })
        )
    }

    /**
     * Recycle, restore or delete the selected items after the user confirmed the dialog. The
     * counts of the selection are read first (AlbumsCountCallback), which builds the texts.
     */
    fun doSelectionRecycleAction(
        actionId: String,
        totalItemCount: Int = 0,
        selectedAlbumName: String? = null,
        isAllSelected: Boolean = false,
        trackEntry: TrackCallerEntry,
        isTimelinePage: Boolean = false,
        neutralButtonTextColor: Int? = null,
        specialCount: Bundle? = null,
        actionCallback: ((List<Path>?, Int) -> Unit)?
    ) {
        // Without a selection model nothing happens, not even a callback.
        val selection = selection ?: return
        val resources = context.resources
        // total is the count used for the texts. When all items are selected or no total was
        // passed, it is the larger of totalItemCount and the set size, e.g. 0 passed with 7
        // selected gives 7. Otherwise totalItemCount stands as passed.
        selection.submitSelection { set ->
            val total = if (isAllSelected || (totalItemCount <= 0)) maxOf(totalItemCount, set.size) else totalItemCount
            // AlbumsCountCallback gets fresh IntRef and BooleanRef holders and the count of the
            // set. specialCount defaults to an empty Bundle.
            selection.getSelectedItemImageAndVideoCount(
                AlbumsCountCallback(
                    actionId, Ref.IntRef(), specialCount ?: Bundle(), Ref.IntRef(), Ref.BooleanRef(), this, set,
                    set.size, total, resources, selectedAlbumName, neutralButtonTextColor, isTimelinePage,
                    trackEntry, actionCallback
                )
            )
        }
    }

    fun doSingleItemRecycleAction(
        menuItemId: String,
        srcPath: Path,
        message: String?,
        placeholder: String?,
        allowedRecycleMediaType: Int,
        progressListener: ProgressListener?,
        mediaSetPath: String?,
        trackPageId: TrackCallerEntry,
        cShotPicCount: Int,
        toastTxtColor: Int,
        dialogDelegateCallback: ((DialogDelegate?) -> Unit)?
    ) {
        GLog.d(TAG, "doSingleItemRecycleAction $menuItemId, type: $allowedRecycleMediaType, color: $toastTxtColor")
        // ActionClickHandler carries the path, burst count, track info and set path, for use when
        // a dialog button is chosen.
        val clickHandler = ActionClickHandler(
            menuItemId, this, progressListener, srcPath, cShotPicCount, trackPageId, mediaSetPath
        )
        // A null placeholder or message becomes an empty string. confirmMsg is null here, so the
        // dialog uses the default delete confirm text.
        showDeleteConfirmDialog(placeholder ?: "", message ?: "", null, clickHandler, dialogDelegateCallback)
    }

    /**
     * An item counts as a burst only when getCShotCount is above 1. Paths that don't resolve to a
     * media item count as 0.
     */
    fun isContainCShot(pathList: List<Path>): Boolean =
        pathList.any { ((DataManager.getMediaObject(it) as? MediaItem)?.getCShotCount() ?: 0) > 1 }

    /** 1: images only, 3: videos only, 2: both. */
    fun getMediaType(videoCount: Int, imageCount: Int): Int = when {
        // The video check comes first, so 0 videos and 0 images gives the image type.
        videoCount == 0 -> MEDIA_TYPE_IMAGE
        imageCount == 0 -> MEDIA_TYPE_VIDEO
        else -> MEDIA_TYPE_MIXED
    }

    fun getRecycleDeleteTitles(
        resource: Resources,
        isAllSelected: Boolean,
        spaceSize: Int
    ): Triple<String?, String?, String> {
        // isAllSelected picks both the plural title and the delete-all button text. spaceSize is
        // only logged.
        val title = resource.getString(if (isAllSelected) R.string.base_delete_title_other else R.string.base_delete_title_one)
        val message = resource.getString(R.string.base_recycle_hint)
        val buttonText = resource.getString(if (isAllSelected) R.string.base_comfirm_delete_all else R.string.base_comfirm_delete)
        GLog.d(TAG, "getRecycleDeleteTitles spaceSize: $spaceSize")
        return Triple(title, message, buttonText)
    }

    fun getActionTitle(
        resource: Resources,
        actionId: String,
        mediaType: Int,
        isSingleItem: Boolean,
        selectedCount: Int,
        selectedAlbumName: String?,
        totalCount: Int
    ): String? = when (actionId) {
        // Restore asks for no title, and album recycling has its own title. Otherwise one item
        // picks a title by media type, with mixed falling to the generic one-item title. Several
        // items get the plural title.
        ACTION_RESTORE, ACTION_RESTORE_ALL -> null
        ACTION_RECYCLE_ALBUM -> resource.getString(R.string.base_delete_selected_album_title)
        else -> if (isSingleItem || (selectedCount == 1)) {
            when (mediaType) {
                MEDIA_TYPE_VIDEO -> resource.getString(R.string.base_delete_seleted_this_video_title)
                MEDIA_TYPE_IMAGE -> resource.getString(R.string.base_delete_seleted_this_photo_title)
                else -> resource.getString(R.string.base_delete_title_one)
            }
        } else if (selectedCount == totalCount) {
            resource.getString(R.string.base_delete_title_other)
        } else {
            resource.getString(R.string.base_delete_title_other)
        }
    }

    fun makeTipsMessage(
        menuItemId: String,
        isAlbumSyncOpen: Boolean,
        allowedRecycleMediaType: Int,
        uris: String?,
        isSingleItem: Boolean,
        cShotPicCnt: Int,
        totalCount: Int = 0
    ): String {
        val resources = context.resources
        return when (menuItemId) {
            // Restore and permanent delete have fixed texts. Recycling uses the sync-aware hint
            // when album sync is on. The other arguments only reach the log.
            ACTION_RESTORE, ACTION_RESTORE_ALL -> resources.getString(R.string.base_restore)
            ACTION_DELETE_RECYCLED, ACTION_DELETE_ALL -> resources.getString(R.string.base_delete_single_permanently)
            else -> if (isAlbumSyncOpen) {
                resources.getString(R.string.base_recycle_hint_v3)
            } else {
                resources.getString(R.string.base_recycle_hint)
            }
        }.also {
            GLog.d(TAG, "makeTipsMessage $menuItemId type: $allowedRecycleMediaType single: $isSingleItem " +
                "cshot: $cShotPicCnt total: $totalCount album: $uris")
        }
    }

    fun clearAlbumDialogNewButtonTextColor(): Pair<Int, Int> {
        // Returns (normal, attention) as fixed platform colors, independent of theme attributes.
        val colorNormal = context.getColor(android.R.color.black)
        val colorAttention = context.getColor(android.R.color.holo_red_light)
        return colorNormal to colorAttention
    }

    fun showClearAlbumDialog(
        resource: Resources,
        totalItemCount: Int,
        imageCount: Int,
        videoCount: Int,
        colorAttention: Int,
        colorNormal: Int,
        mediaType: Int,
        clickCallback: (Int) -> Unit
    ) {
        // With ACTION_RECYCLE_ALL and image plus video count as the selected count, the title is
        // the plural one. The message is the plain recycle hint, since album sync is passed as
        // off. colorAttention colors the confirm button.
        val title = getActionTitle(resource, ACTION_RECYCLE_ALL, mediaType, false, imageCount + videoCount, null, totalItemCount)
        val message = makeTipsMessage(ACTION_RECYCLE_ALL, false, mediaType, null, false, imageCount + videoCount, totalItemCount)
        GLog.d(TAG, "showClearAlbumDialog colors: $colorNormal/$colorAttention")
        showActionDialog(resource.getString(R.string.base_comfirm_delete_all), title, message, colorAttention, ACTION_RECYCLE_ALL, clickCallback)
    }
    // endregion

    // region dialogs
    fun showActionDialog(
        confirmMsg: String,
        title: String?,
        detailTips: String?,
        neutralButtonTextColor: Int?,
        actionId: String,
        clickCallback: (Int) -> Unit
    ) {
        val activity = activityRef?.get() ?: return
        // One listener serves both buttons, and clickCallback gets the DialogInterface button
        // constant: BUTTON_NEUTRAL for confirm, BUTTON_NEGATIVE for cancel.
        val listener = DialogInterface.OnClickListener { _, which -> clickCallback(which) }
        val dialog = ConfirmDialog.Builder(activity)
            .setMessage(detailTips)
            .setNeutralButton(confirmMsg, listener)
            .setNegativeButton(R.string.common_cancel, listener)
            .apply { setTitle(title) }
            .build()
        confirmDialog = dialog.show()
        // Coloring happens after show(), on the button looked up from the shown dialog. A null
        // color leaves the default.
        neutralButtonTextColor?.let { dialog.getButton(DialogInterface.BUTTON_NEUTRAL)?.setTextColor(it) }
        GLog.d(TAG, "showActionDialog $actionId")
    }

    fun showDeleteConfirmDialog(
        pathList: List<Path>,
        title: String?,
        detailTips: String?,
        confirmMsg: String,
        actionId: String,
        clickCallback: (Int) -> Unit,
        showCallback: ((DialogDelegate?) -> Unit)?
    ) {
        GLog.d(TAG, "showDeleteConfirmDialog $actionId size: ${pathList.size}")
        // A null title or tips become empty strings. The path list is only used for the log.
        showDeleteConfirmDialog(title ?: "", detailTips ?: "", confirmMsg, clickCallback, showCallback)
    }

    fun showDeleteConfirmDialog(
        title: String,
        hint: String,
        confirmMsg: String?,
        clickCallback: (Int) -> Unit,
        showCallback: ((DialogDelegate) -> Unit)?
    ) {
        val activity = activityRef?.get() ?: return
        val listener = DialogInterface.OnClickListener { _, which -> clickCallback(which) }
        val dialog = ConfirmDialog.Builder(activity)
            .setMessage(hint)
            .setNeutralButton(confirmMsg ?: activity.getString(R.string.base_comfirm_delete), listener)
            .setNegativeButton(R.string.common_cancel, listener)
            .apply { setTitle(title) }
            .build()
        // Wraps the dialog so the photo page can cancel it or watch for its dismissal without
        // holding the dialog type.
        val delegate = object : DialogDelegate {
            override fun cancel() = dialog.cancel()
            override fun setOnDismissListener(listener: () -> Unit) {
                dialog.setOnDismissListener(DialogInterface.OnDismissListener { listener() })
            }
        }
        confirmDialog = dialog.show()
        GLog.d(TAG, msgBlock = ConfirmDialogLogMessage(confirmMsg, hint, this))
        // showCallback runs after show, so the delegate it receives already refers to a visible
        // dialog.
        showCallback?.invoke(delegate)
    }

    /** Asks for the remove / not-this-label choice; the neutral button names the action. */
    fun createAlertDialog(
        title: String,
        msgDetail: String,
        extraButton: String,
        callback: (Int) -> Unit
    ): BaseAlertDialog<*>? = createAlertDialog(msgDetail, title, null, extraButton, null, callback)

    fun createAlertDialog(
        confirmMsg: String?,
        hint: String? = null,
        title: String? = null,
        actionId: String? = null,
        negativeButtonText: String? = null,
        onDialogClick: (Int) -> Unit
    ): BaseAlertDialog<*>? {
        val activity = activityRef?.get() ?: return null
        val listener = DialogInterface.OnClickListener { _, which -> onDialogClick(which) }
        // The neutral button reads hint, or the default delete confirm text when hint is null.
        // confirmMsg is the dialog's message, not a button label.
        val neutralText = hint ?: activity.getString(R.string.base_comfirm_delete)
        val dialog = ConfirmDialog.Builder(activity)
            .setMessage(confirmMsg)
            .setNeutralButton(neutralText, listener)
            .setNegativeButton(R.string.common_cancel, listener)
            .apply { title?.let { setTitle(it) } }
            .build()
        // actionId, or the negative text when there is no id, is only logged.
        GLog.d(TAG, "createAlertDialog action: ${actionId ?: negativeButtonText}")
        confirmDialog = dialog.show()
        // Returns the dialog that was shown; the result is null only when the activity is gone.
        return dialog
    }
    // endregion

    // region person / label / widget
    fun freeFaceFromGroup(
        pathList: List<Path>,
        groupId: Long,
        trackCallerEntry: TrackCallerEntry,
        onCompleted: (String, Map<String, Any>?) -> Unit
    ) {
        // The selection mode is left before onCompleted runs, whatever result code came back.
        menuResult = MenuOperationManager.doAction(
            ACTION_ID_FREE_FROM_GROUP,
            MenuActionGetter.getFreeFromGroup().builder.setPaths(pathList).setGroupId(groupId)
                .setTrackCallerEntry(trackCallerEntry).build(),
            adapt { code, map ->
                selection?.exitSelectionMode()
                onCompleted(code, map)
            }
        )
    }

    fun doFreeSingleFaceAction(
        path: Path,
        isImage: Boolean,
        groupId: Long,
        trackCallerEntry: TrackCallerEntry,
        onCompleted: (String, Map<String, Any?>?) -> Unit
    ): BaseAlertDialog<*>? {
        val resources = context.resources
        val message = resources.getString(
            if (isImage) R.string.base_delete_seleted_this_photo_title else R.string.base_delete_seleted_this_video_title
        )
        // The message is the delete-this-photo or delete-this-video title, and the neutral button
        // reads free from group. DialogChoiceHandler gets the chosen button together with the path
        // and group.
        return createAlertDialog(
            message, resources.getString(R.string.base_free_from_group), null, "action_not_this_person",
            onDialogClick = DialogChoiceHandler(onCompleted, this, path, groupId, trackCallerEntry)
        )
    }

    fun removeFromLabel(
        pathList: List<Path>,
        labelId: Int,
        trackCallerEntry: TrackCallerEntry,
        onCompleted: (String, Map<String, Any>?) -> Unit
    ) {
        // Like freeFaceFromGroup, it leaves selection mode before reporting any result.
        menuResult = MenuOperationManager.doAction(
            ACTION_ID_REMOVE_FROM_LABEL,
            MenuActionGetter.getRemoveFromLabel().builder.setPaths(pathList).setLabelId(labelId)
                .setTrackCallerEntry(trackCallerEntry).build(),
            adapt { code, map ->
                selection?.exitSelectionMode()
                onCompleted(code, map)
            }
        )
    }

    fun doRemoveFromLabelAction(
        path: Path,
        isImage: Boolean,
        labelId: Int,
        labelName: String?,
        trackCallerEntry: TrackCallerEntry,
        onCompleted: (String, Map<String, Any>?) -> Unit
    ): BaseAlertDialog<*>? {
        val resources = context.resources
        val message = resources.getString(
            if (isImage) R.string.base_delete_seleted_this_photo_title else R.string.base_delete_seleted_this_video_title
        )
        GLog.d(TAG, "doRemoveFromLabelAction label: $labelName")
        // Resolves to the four-argument overload. The message is the photo or video title, the
        // neutral button reads remove, and RemoveFromLabelCallback gets the chosen button.
        return createAlertDialog(
            resources.getString(R.string.base_side_pane_remove), message, "action_not_this_label",
            RemoveFromLabelCallback(onCompleted, this, path, labelId, trackCallerEntry)
        )
    }

    /** Removes the selected items from the label [labelId] after the user confirmed. */
    fun doRemoveLabelFromSelectionAction(labelId: Int, labelName: String?, trackCallerEntry: TrackCallerEntry) {
        val selection = selection ?: return
        GLog.d(TAG, "doRemoveLabelFromSelectionAction label: $labelName")
        selection.submitSelection { set ->
            val resources = context.resources
            // The message is pluralised by the selection size, e.g. 3 items picks the plural form
            // with 3. Only the neutral button starts removeFromLabel, and its completion is
            // ignored.
            createAlertDialog(
                resources.getQuantityString(R.plurals.base_characters_move_selection_project, set.size, set.size),
                resources.getString(R.string.base_remove_from_label), actionId = "action_not_this_label"
            ) { which ->
                if (which == DialogInterface.BUTTON_NEUTRAL) removeFromLabel(set.toList(), labelId, trackCallerEntry) { _, _ -> }
            }
        }
    }

    fun removeFromWidgetDisplayList(
        pathList: List<Path>,
        displayListId: String,
        trackCallerEntry: TrackCallerEntry,
        onCompleted: (() -> Unit)?
    ) {
        // RemoveFromWidgetCompleteHandler is handed the result code and map of the operation.
        menuResult = MenuOperationManager.doAction(
            ACTION_ID_REMOVE_FROM_WIDGET,
            MenuActionGetter.getRemoveFromWidgetList().builder.setPathList(pathList).setDisplayListId(displayListId)
                .setTrackCallerEntry(trackCallerEntry).build(),
            adapt(RemoveFromWidgetCompleteHandler(onCompleted))
        )
    }

    fun movePersonAlbum(
        enable: Boolean,
        pathList: List<Path>,
        trackCallerEntry: TrackCallerEntry,
        actionCallback: ((List<Path>?, Int) -> Unit)?
    ) {
        // The loading dialog is started with progress 0 and LOADING_DELAY before the operation
        // begins. The callback class receives this helper and the path list.
        showLoadingDialog(R.string.common_msg_loading, 0, LOADING_DELAY)
        menuResult = MenuOperationManager.doAction(
            ACTION_ID_SHOW_GROUP,
            MenuActionGetter.getShowGroup().builder.setPaths(pathList).setShowEnable(enable)
                .setTrackCallerEntry(trackCallerEntry).build(),
            adapt(MovePersonAlbumCallback(this, actionCallback, pathList))
        )
    }

    fun mergePersonAlbum(
        pathList: List<Path>,
        trackCallerEntry: TrackCallerEntry,
        actionCallback: ((List<Path>?, Int) -> Unit)?
    ) {
        showLoadingDialog(R.string.common_msg_loading, 0, LOADING_DELAY)
        // Passes setShowEnable(true) with MergeGroupCompleteCallback. mergeOtherPersonAlbum
        // differs only in passing false and in using MergeGroupCallback.
        menuResult = MenuOperationManager.doAction(
            ACTION_ID_MERGE_GROUP,
            MenuActionGetter.getMergeGroup().builder.setPaths(pathList).setShowEnable(true)
                .setTrackCallerEntry(trackCallerEntry).build(),
            adapt(MergeGroupCompleteCallback(this, actionCallback, pathList))
        )
    }

    fun mergeOtherPersonAlbum(
        pathList: List<Path>,
        trackCallerEntry: TrackCallerEntry,
        actionCallback: ((List<Path>?, Int) -> Unit)?
    ) {
        showLoadingDialog(R.string.common_msg_loading, 0, LOADING_DELAY)
        menuResult = MenuOperationManager.doAction(
            ACTION_ID_MERGE_GROUP,
            MenuActionGetter.getMergeGroup().builder.setPaths(pathList).setShowEnable(false)
                .setTrackCallerEntry(trackCallerEntry).build(),
            adapt(MergeGroupCallback(this, actionCallback, pathList))
        )
    }

    /** Shows ([enable]) or hides the selected person albums. */
    fun doMovePersonAlbumAction(enable: Boolean, trackCallerEntry: TrackCallerEntry, actionCallback: ((List<Path>?, Int) -> Unit)?) {
        // The action id encodes the direction. PersonAlbumActionHandler receives it together with
        // the submitted selection.
        val actionId = if (enable) "action_move_to_person_album" else "action_move_to_other_person_album"
        selection?.submitSelection(PersonAlbumActionHandler(actionId, this, enable, trackCallerEntry, actionCallback, null, null, null))
    }

    /** Merges the selected person albums after the user confirmed; [isMoveToPerson] also shows them. */
    fun doMergePersonAlbumAction(isMoveToPerson: Boolean, trackCallerEntry: TrackCallerEntry, actionCallback: ((List<Path>?, Int) -> Unit)?) {
        val actionId = if (isMoveToPerson) "action_merge_and_move_to_person_album" else "action_merge_person_album"
        // The show flag is always true here; isMoveToPerson only picks the action id.
        selection?.submitSelection(PersonAlbumActionHandler(actionId, this, true, trackCallerEntry, actionCallback, null, null, null))
    }

    /** Frees the selected faces from the person group [groupId] after the user confirmed. */
    fun doFreeFaceFromSelectionAction(groupId: Long, trackCallerEntry: TrackCallerEntry) {
        val selection = selection ?: return
        // Counts are read first. BundleCountDialogLambda gets fresh counters, the resources, the
        // set and the group id.
        selection.submitSelection { set ->
            selection.getSelectedItemImageAndVideoCount(
                BundleCountDialogLambda(Ref.IntRef(), Ref.IntRef(), context.resources, this, trackCallerEntry, set, groupId)
            )
        }
    }

    /** Recycles the selected memory albums after the user confirmed, as for other albums. */
    fun doRecycleMemoryAlbumAction(trackEntry: TrackCallerEntry, actionCallback: ((List<Path>?, Int) -> Unit)?) =
        doSelectionRecycleAction("action_recycle_album", trackEntry = trackEntry, actionCallback = actionCallback)

    fun onMergeProgressComplete(isOtherPerson: Boolean, isSuccess: Boolean) {
        GLog.d(TAG, "onMergeProgressComplete other: $isOtherPerson, success: $isSuccess")
        // Only a failure shows a toast; isOtherPerson is only logged.
        if (!isSuccess) {
            ToastUtil.showShortToast(R.string.base_free_failed_desp)
        }
    }
    // endregion

    // region safe box
    fun doSafeBoxAction(
        fragment: BaseFragment,
        lifecycle: Lifecycle,
        path: Path? = null,
        trackEntry: TrackCallerEntry,
        actionCallback: ((List<Path>, Int) -> Unit)? = null
    ) = startMoveToSafeBox(fragment, lifecycle, path, trackEntry, actionCallback)

    fun startMoveToSafeBox(
        fragment: BaseFragment,
        lifecycle: Lifecycle,
        path: Path?,
        trackCallerEntry: TrackCallerEntry,
        actionCallback: ((List<Path>, Int) -> Unit)?
    ) {
        GLog.d(TAG, "startMoveToSafeBox fragment: ${fragment.javaClass.simpleName}")
        // A single path skips the selection. Its counts are 1 and 0 by media type, e.g. a type
        // equal to MEDIA_TYPE_VIDEO gives image 0 and video 1.
        if (path != null) {
            val pathList = arrayListOf(path)
            val mediaType = DataManager.getMediaType(path)
            // The move starts only after the dialog is confirmed, or at once when the user chose
            // not to be reminded.
            showSafeBoxConfirmDialog(pathList, lifecycle) {
                moveToSafeBox(
                    lifecycle, pathList, if (mediaType == MEDIA_TYPE_VIDEO) 0 else 1,
                    if (mediaType == MEDIA_TYPE_VIDEO) 1 else 0, trackCallerEntry, actionCallback
                )
            }
            return
        }
        val selection = selection ?: return
        // With no path, the submitted set goes to PathListActionLambda along with an empty list,
        // fresh counters, and a no-op callback when none was given.
        selection.submitSelection { set ->
            PathListActionLambda(
                ArrayList(), set, this, lifecycle, selection, trackCallerEntry,
                actionCallback ?: { _, _ -> }, Ref.IntRef(), Ref.IntRef()
            ).invoke()
        }
    }

    /** Safe box for the selected albums (album set pages), after the same confirm dialog as for items. */
    fun doAlbumSafeBoxAction(
        fragment: BaseFragment,
        lifecycle: Lifecycle,
        trackCallerEntry: TrackCallerEntry,
        actionCallback: ((List<Path>, Int) -> Unit)? = null
    ) {
        val selection = selection ?: return
        GLog.d(TAG, "doAlbumSafeBoxAction fragment: ${fragment.javaClass.simpleName}")
        selection.submitSelection { set ->
            val pathList = ArrayList(set)
            // Albums pass the same reminder check as items before moveAlbumSetToSafeBox starts.
            showSafeBoxConfirmDialog(pathList, lifecycle) {
                moveAlbumSetToSafeBox(lifecycle, pathList, trackCallerEntry, actionCallback)
            }
        }
    }

    /**
     * Moves albums between the normal and hidden lists, or into the side pane, by [operationType];
     * [actionCallback] gets the moved paths and 0 when the move succeeded, -1 otherwise.
     */
    fun doMoveAlbumAction(
        operationType: MoveAlbumAction.OperationType,
        values: Set<Path>,
        totalCount: Int = 0,
        sourceAlbumSet: AlbumMovable? = null,
        trackCallerEntry: TrackCallerEntry,
        actionCallback: ((List<Path>?, Int) -> Unit)? = null
    ) {
        GLog.d(TAG, "doMoveAlbumAction $operationType: ${values.size} of $totalCount")
        menuResult = MenuOperationManager.doAction(
            ACTION_ID_MOVE_ALBUM,
            MenuActionGetter.getMoveAlbum().builder
                .setHideAlbumPathList(values.toList())
                .setOperationType(operationType)
                .setAlbumMovable(sourceAlbumSet)
                .setTrackCallerEntry(trackCallerEntry)
                .build(),
            callback = { code, _ -> actionCallback?.invoke(values.toList(), if (code == "result_success") 0 else -1) }
        )
    }

    /** Renames the local album at [path]: its name, bucket ids and folder go to the rename operation. */
    fun doRenameAlbumAction(fragment: BaseFragment, trackCallerEntry: TrackCallerEntry, path: Path?) {
        // A null path, or anything that isn't a LocalAlbum, is logged and ignored. A missing name,
        // bucket ids or folder path is sent as empty.
        val album = path?.let { DataManager.getMediaObject(it) } as? LocalAlbum ?: run {
            GLog.w(TAG, "doRenameAlbumAction, not a local album: $path")
            return
        }
        menuResult = MenuOperationManager.doAction(
            ACTION_ID_RENAME_ALBUM,
            MenuActionGetter.getRenameAlbum().builder
                .setFragment(fragment)
                .setAlbumName(album.name ?: "")
                .setBucketId(album.bucketIds ?: emptyList())
                .setFolderPath(album.bucketPath ?: "")
                .setTrackCallerEntry(trackCallerEntry)
                .build()
        )
    }

    /** Creates a local album from [fragment]: the create-album operation asks for its name and content. */
    fun doCreateAlbumAction(fragment: BaseFragment, trackCallerEntry: TrackCallerEntry) {
        // No callback is passed, so the outcome can only be reached through menuResult.
        menuResult = MenuOperationManager.doAction(
            ACTION_ID_CREATE_ALBUM,
            MenuActionGetter.getCreateAlbum().builder
                .setFragment(fragment)
                .setTrackCallerEntry(trackCallerEntry)
                .build()
        )
    }

    /** Creates a shared album from the activity of [fragment]. */
    fun doCreateShareAlbum(fragment: BaseFragment, trackCallerEntry: TrackCallerEntry) {
        // A fragment that isn't attached to a BaseActivity passes null as the activity.
        menuResult = MenuOperationManager.doAction(
            ACTION_ID_CREATE_SHARE_ALBUM,
            MenuActionGetter.getCreateShareAlbum().builder
                .setActivity(fragment.activity as? BaseActivity)
                .setTrackCallerEntry(trackCallerEntry)
                .build()
        )
    }

    /**
     * Albums are expanded to all of their items, from index 0 up to their full count, while other
     * paths are kept. A set that returns no list adds nothing, and null items are skipped. For
     * example, an album of 3 plus one photo gives 4 paths.
     */
    fun getSelectItemPathList(pathList: List<Path>): List<Path> {
        val result = ArrayList<Path>()
        pathList.forEach { path ->
            val set = DataManager.getMediaObject(path) as? MediaSet
            if (set == null) {
                result.add(path)
            } else {
                set.getSubMediaItem(0, set.getSubMediaItemCount(false))?.mapNotNullTo(result) { it?.path }
            }
        }
        return result
    }

    /**
     * True as soon as any path resolves to a media set; false for an empty list.
     */
    fun containsAlbum(pathList: List<Path>): Boolean = pathList.any { DataManager.getMediaObject(it) is MediaSet }

    fun showSafeBoxConfirmDialog(pathList: List<Path>, lifecycle: Lifecycle, onConfirmAction: () -> Unit) {
        // Before the lifecycle reaches CREATED, no dialog is shown and the action never runs.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) return
        // When the user opted out of reminders, the action runs at once. Otherwise
        // BooleanResultHandler is invoked with false.
        if (SafeBoxHelper.isSafeBoxNotRemindAgain()) {
            onConfirmAction()
        } else {
            BooleanResultHandler(this, pathList, onConfirmAction).invoke(false)
        }
    }

    fun showCommonSafeBoxConfirmDialog(pathList: List<Path>, onConfirmAction: () -> Unit) {
        val activity: ComponentActivity = activityRef?.get() ?: return
        // Names the top-level KeyListenerAdapter in this package, not the nested object of the
        // same name below.
        com.oplus.gallery.business_lib.helper.KeyListenerAdapter(this, pathList, onConfirmAction).invoke(activity)
    }

    fun moveToSafeBox(
        lifecycle: Lifecycle,
        pathList: ArrayList<Path>,
        imageCount: Int,
        videoCount: Int,
        trackCallerEntry: TrackCallerEntry,
        actionCallback: ((List<Path>, Int) -> Unit)?
    ) {
        GLog.d(TAG, "moveToSafeBox image: $imageCount, video: $videoCount")
        // The safe box dialog is shown only while the activity is alive, but the operation starts
        // either way.
        activityRef?.get()?.let { SafeBoxDialogShower(this, pathList).invoke(it) }
        startSafeBoxOperation(ACTION_ID_SAFE_BOX, lifecycle, pathList, trackCallerEntry, actionCallback)
    }

    fun moveAlbumSetToSafeBox(
        lifecycle: Lifecycle,
        pathList: ArrayList<Path>,
        trackCallerEntry: TrackCallerEntry,
        actionCallback: ((List<Path>, Int) -> Unit)?
    ) {
        activityRef?.get()?.let { SafeBoxDialogShower(this, pathList).invoke(it) }
        startSafeBoxOperation(ACTION_ID_ALBUM_SAFE_BOX, lifecycle, pathList, trackCallerEntry, actionCallback)
    }

    private fun startSafeBoxOperation(
        actionId: Int,
        lifecycle: Lifecycle,
        pathList: ArrayList<Path>,
        trackCallerEntry: TrackCallerEntry,
        actionCallback: ((List<Path>, Int) -> Unit)?
    ) {
        // Reports the whole path list with whatever state the completion gives, not only the items
        // that moved.
        val complete = SafeBoxCompleteCallback(this, pathList) { state -> actionCallback?.invoke(pathList, state) }
        // The map is cast to nullable keys for SafeBoxCompleteCallback. The cast is unchecked and
        // only changes the static type.
        menuResult = MenuOperationManager.doAction(
            actionId,
            MenuActionGetter.getSafeBox().builder.setPathList(pathList)
                .setTrackCallerEntry(trackCallerEntry)
                .setLifecycle(lifecycle)
                .build(),
            { code, map ->
                @Suppress("UNCHECKED_CAST")
                complete(code, map as Map<String?, Any?>)
            }
        )
    }

    fun handleSafeBoxResult(result: String, map: Map<String?, Any?>?, showToast: Boolean) {
        GLog.d(TAG, "handleSafeBoxResult result: $result, count: $selectCount")
        // When showToast is false, nothing is shown.
        if (!showToast) return
        val failed = (map?.get("failed_count") as? Int) ?: 0
        // A result_failed code or any failed count shows the failure plural with at least 1. For
        // example, failed_count 3 uses the form for 3, and result_failed with no count uses 1. A
        // value that isn't an Int reads as 0.
        if (result == "result_failed" || failed > 0) {
            ToastUtil.showShortToast(
                context.resources.getQuantityString(R.plurals.base_encrypt_fail, maxOf(failed, 1), maxOf(failed, 1))
            )
        } else {
            ToastUtil.showShortToast(R.string.base_encrypt_done)
        }
    }
    // endregion

    // region creation / share / more
    fun canCollegeImage(imageCount: Int, videoCount: Int): Boolean {
        // Collage needs 1 to 9 images and no video. For example, 10 images, or 2 images with 1
        // video, shows the unsupported toast and returns false.
        if (videoCount > 0 || imageCount < COLLAGE_MIN_COUNT || imageCount > COLLAGE_MAX_COUNT) {
            ToastUtil.showShortToast(R.string.common_collage_unsupported_photo)
            return false
        }
        return true
    }

    fun onCollageClick(
        fragment: BaseFragment,
        set: Set<Path>,
        currentPage: String?,
        trackCallerEntry: TrackCallerEntry,
        callback: (String, Map<String, Any>?) -> Unit
    ) {
        menuResult = MenuOperationManager.doAction(
            ACTION_ID_COLLAGE,
            MenuActionGetter.getCollage().builder.setFragment(fragment).setPathList(set.toList())
                .setCurrentPage(currentPage).setTrackCallerEntry(trackCallerEntry).build(),
            adapt(callback)
        )
    }

    fun onGifClick(
        fragment: BaseFragment,
        set: Set<Path>,
        currentPage: String?,
        trackCallerEntry: TrackCallerEntry,
        callback: (String, Map<String, Any>?) -> Unit
    ) {
        menuResult = MenuOperationManager.doAction(
            ACTION_ID_GIF,
            MenuActionGetter.getGifSynthesis().builder.setFragment(fragment).setPathList(set.toList())
                .setCurrentPage(currentPage).setTrackCallerEntry(trackCallerEntry).build(),
            adapt(callback)
        )
    }

    fun getGifActionErrorString(checkResult: GifSynthesisSpecificationChecker.CheckResult): String? {
        val resources = context.resources
        // SUCCEED gives null, and video, format and pixel failures share the corrupted-file text.
        // Any other code gets the burst warning text.
        return when (checkResult.resultCode) {
            GifSynthesisSpecificationChecker.ResultCode.SUCCEED -> null
            GifSynthesisSpecificationChecker.ResultCode.FAILED_HAS_VIDEO,
            GifSynthesisSpecificationChecker.ResultCode.FAILED_PICTURE_FORMAT_INVALID,
            GifSynthesisSpecificationChecker.ResultCode.FAILED_PICTURE_PIXEL_INVALID ->
                resources.getString(R.string.gif_synthesis_corrupted_file_cannot_save)
            else -> resources.getString(R.string.gif_synthesis_cshot_add_action_waring_tip)
        }
    }

    fun onPhotoToPdfClick(
        set: Set<Path>,
        trackCallerEntry: TrackCallerEntry,
        callback: (String, Map<String, Any>?) -> Unit
    ) {
        isFirstUsingTimelinePdf = false
        // context falls back to the global context once the activity is gone, so the PDF operation
        // still gets one.
        menuResult = MenuOperationManager.doAction(
            ACTION_ID_PHOTO_TO_PDF,
            MenuActionGetter.getPhotoToPdf().builder.setContext(context).setPathList(set.toList())
                .setTrackCallerEntry(trackCallerEntry).build(),
            adapt(callback)
        )
    }

    fun doShareAction(
        fragment: BaseFragment,
        bundle: Bundle,
        updateShowCallback: (Int) -> Unit,
        trackCallerEntry: TrackCallerEntry
    ) {
        val activity = activityRef?.get() ?: return
        // The activity is required even though only the share task uses it. A missing selection
        // does nothing.
        selection?.submitSelection { set ->
            quickLoadingHelper.checkIfQuick(fragment, set, ShareActionTask(activity, bundle, set, updateShowCallback, trackCallerEntry))
        }
    }

    fun doImportAction(path: Path, activity: BaseActivity?, trackCallerEntry: TrackCallerEntry) {
        GLog.d(TAG, "doImportAction activity: $activity")
        // activity is only logged. The operation gets a one-path list and no callback.
        menuResult = MenuOperationManager.doAction(
            ACTION_ID_IMPORT,
            MenuActionGetter.getImport().builder.setPathList(listOf(path)).setTrackCallerEntry(trackCallerEntry).build()
        )
    }

    fun doJigsawAction(fragment: BaseFragment, currentPage: String?, trackCallerEntry: TrackCallerEntry) {
        selection?.submitSelection { set -> SelectionCountAction(this, fragment, set, currentPage, trackCallerEntry).invoke() }
    }

    fun doPhotoCreationAction(
        fragment: BaseFragment,
        bottomNavigationBar: BottomNavigationView?,
        currentPage: String?,
        trackCallerEntry: TrackCallerEntry,
        albumNavigationTrackPageInfo: String?
    ) {
        val selection = selection ?: return
        selection.submitSelection { set ->
            selection.getSelectedItemImageAndVideoCount(
                PhotoCreationCallback(
                    Ref.IntRef(), Ref.IntRef(), this, fragment, bottomNavigationBar, set, currentPage,
                    trackCallerEntry, albumNavigationTrackPageInfo
                )
            )
        }
    }

    fun doCreateAction(
        fragment: BaseFragment,
        bottomNavigationBar: BottomNavigationView?,
        currentPage: String?,
        trackCallerEntry: TrackCallerEntry,
        imageCount: Int,
        videoCount: Int
    ) {
        GLog.d(TAG, "doCreateAction image: $imageCount, video: $videoCount")
        // imageCount and videoCount are only logged. The counts are read again from the selection.
        doPhotoCreationAction(fragment, bottomNavigationBar, currentPage, trackCallerEntry, trackCallerEntry.trackAlbumPageInfo)
    }

    /** Creation menu: only the collage entry is offered for the selection. */
    fun photoCreation(
        fragment: BaseFragment,
        imageCount: Int,
        videoCount: Int,
        bottomNavigationBar: BottomNavigationView?,
        set: Set<Path>,
        currentPage: String?,
        trackCallerEntry: TrackCallerEntry,
        albumNavigationTrackPageInfo: String?
    ) {
        GLog.d(TAG, "photoCreation bar: ${bottomNavigationBar != null}")
        // Calls the collage click handler directly with position 0 and a jigsaw item, as if that
        // entry had been picked. Null page info or current page become empty strings.
        CollageMenuItemClickHandler(
            this, imageCount, videoCount, albumNavigationTrackPageInfo ?: "", fragment, set,
            currentPage ?: "", trackCallerEntry
        ).invoke(0, MenuListPopupItem(R.string.base_jigsaw_item))
    }

    fun doMoreMenuAction(
        fragment: BaseFragment,
        bottomNavigationBar: BottomNavigationView?,
        albumPath: Path?,
        actionCallback: ((List<Path>?, Int) -> Unit)?,
        trackCallerEntry: TrackCallerEntry,
        anchorItemId: Int,
        extraRequestInfos: MutableList<MenuListPopupItem>
    ) {
        val selection = selection ?: return
        // ExportCountCallback gets three fresh counters and a copy of extraRequestInfos, so later
        // changes to the caller's list don't reach it.
        selection.submitSelection { set ->
            selection.getSelectedItemImageAndVideoCount(
                ExportCountCallback(
                    Ref.IntRef(), Ref.IntRef(), Ref.IntRef(), ArrayList(extraRequestInfos), this, fragment,
                    bottomNavigationBar, set, albumPath, actionCallback, trackCallerEntry, anchorItemId
                )
            )
        }
    }

    /** The "more" list: each entry runs through [onMoreSubMenuItemClick]. */
    fun doMoreMenu(
        fragment: BaseFragment,
        imageCount: Int,
        videoCount: Int,
        bottomNavigationBar: BottomNavigationView?,
        set: Set<Path>,
        albumPath: Path?,
        actionCallback: ((List<Path>?, Int) -> Unit)?,
        trackCallerEntry: TrackCallerEntry,
        anchorItemId: Int,
        menuList: ArrayList<MenuListPopupItem>,
        oliveCount: Int
    ) {
        val activity = activityRef?.get() ?: return
        // Both the activity and an album path are needed; without either, no list is shown.
        val path = albumPath ?: return
        // Storing the anchor id lets findAnchorView locate the tapped bar item.
        clickedMenuItemId = anchorItemId
        // Titles follow menuList order, so the tapped index which maps straight back to
        // menuList[which].
        val titles = menuList.map { activity.getString(it.titleId) }.toTypedArray<CharSequence>()
        val onClick = com.oplus.aiunit.vision.MoreSubMenuItemClickLambda(
            this, path, trackCallerEntry, imageCount, videoCount, oliveCount, fragment,
            { list, state -> actionCallback?.invoke(list, state) }
        )
        GLog.d(TAG, "doMoreMenu items: ${titles.size}, selected: ${set.size}, bar: ${bottomNavigationBar != null}")
        // The shown list is kept in listDialog.
        listDialog = ListDialog.Builder(activity)
            .setItems(titles) { _, which -> onClick(which, menuList[which]) }
            .build().also { it.show() }
    }

    fun onMoreSubMenuItemClick(
        item: MenuListPopupItem,
        albumPath: Path,
        trackCallerEntry: TrackCallerEntry,
        counts: Triple<Int, Int, Int>,
        fragment: BaseFragment,
        actionCallback: (List<Path>, Int) -> Unit
    ) {
        val selection = selection ?: return
        GLog.d(TAG, "onMoreSubMenuItemClick counts: $counts")
        // Only these four titles are handled; any other item does nothing. Move-to-gallery goes
        // through doAppendToAction, which submits the selection itself, with isTimelinePage false.
        when (item.titleId) {
            R.string.base_export_video ->
                selection.submitSelection(ExportVideoAction(fragment, albumPath, trackCallerEntry, this, actionCallback))
            R.string.base_copy_to ->
                selection.submitSelection(CopyToActionLauncher(this, fragment, albumPath, trackCallerEntry, actionCallback))
            R.string.base_move_to_gallery ->
                doAppendToAction(fragment, albumPath, trackCallerEntry, false, actionCallback)
            R.string.base_convert_photo_to_pdf_photopage ->
                selection.submitSelection(CheckQuickSelectionLambda(this, fragment, trackCallerEntry))
        }
    }

    fun doAppendToAction(
        fragment: BaseFragment,
        albumPath: Path,
        trackCallerEntry: TrackCallerEntry,
        isTimelinePage: Boolean,
        actionCallback: ((List<Path>, Int) -> Unit)?
    ) {
        val selection = selection ?: return
        selection.submitSelection { set ->
            val pathList = ArrayList(set)
            // The move result replaces menuResult. eventNotifier and the fragment's lifecycle go
            // into the operation, and SelectionResultCallback gets the page callback, list, helper
            // and track info.
            menuResult = MenuOperationManager.doAction(
                ACTION_ID_MOVE_TO,
                MenuActionGetter.getMoveTo().builder.setPaths(pathList).setFragment(fragment)
                    .setAlbumSetPath(albumPath.toString()).setIsFromTimeline(isTimelinePage)
                    .setTrackCallerEntry(trackCallerEntry).setEventNotifier(eventNotifier)
                    .setLifecycle(fragment.lifecycle).build(),
                adapt(
                    SelectionResultCallback(
                        { list, state -> actionCallback?.invoke(list, state) }, pathList, this, trackCallerEntry
                    )
                )
            )
        }
    }

    fun doMoveToCardCaseAction(fragment: BaseFragment, countSet: CardCaseCountSet, movablePaths: List<Path>) {
        // No callback is passed, so only menuResult can see the outcome.
        menuResult = MenuOperationManager.doAction(
            ACTION_ID_MOVE_TO_CARD_CASE,
            MenuActionGetter.getMoveToCardCase().builder.setFragment(fragment).setMovablePaths(movablePaths)
                .setMovableCardCaseCountSet(countSet).build()
        )
    }
    // endregion

    @Suppress("UNCHECKED_CAST")
    private fun adapt(callback: ((String, Map<String, Any>?) -> Unit)?): (String, Map<String, Any?>) -> Unit =
        { code, map -> callback?.invoke(code, map as Map<String, Any>) }

    /** A dialog shown for the photo page, which cancels it when the focused item changes. */
    interface DialogDelegate {
        fun cancel()
        fun setOnDismissListener(listener: () -> Unit)
    }

    interface ProgressListener {
        fun onClickPositive()
        fun onProgressComplete(result: Int, pathList: MutableList<Path>?)
    }

    /**
     * A no-op listener to subclass when only some events matter.
     */
    open class SimpleProgressListener : ProgressListener {
        override fun onClickPositive() = Unit
        override fun onProgressComplete(result: Int, pathList: MutableList<Path>?) = Unit
    }

    /** Choice of the safe-box confirm dialog: the check box is stored only on confirm. */
    object SecurityAlertSelectedHandler {
        @JvmStatic
        fun onSelected(helper: BottomMenuHelper, onConfirmAction: () -> Unit, which: Int, isChecked: Boolean) {
            // Negative cancels the pending operation. Positive stores the checkbox and runs the
            // action. Any other button does nothing.
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> helper.menuResult?.cancel()
                DialogInterface.BUTTON_POSITIVE -> {
                    // The flag is saved before the action runs, so a later
                    // showSafeBoxConfirmDialog skips the dialog when the box was checked.
                    SafeBoxHelper.setSafeBoxNotRemindAgain(isChecked)
                    onConfirmAction()
                }
            }
        }
    }

    /** Back key of the safe-box confirm dialog cancels the pending operation. */
    object KeyListenerAdapter {
        @JvmStatic
        fun onDialogKey(helper: BottomMenuHelper, dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
            // Only the back key's up event is consumed. The down event and all other keys return
            // false.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                helper.menuResult?.cancel()
                dialog?.dismiss()
                return true
            }
            return false
        }
    }

    companion object {
        private const val TAG = "BottomMenuHelper"

        const val KEY_SELECT_LIST = "key_select_list"
        const val KEY_IS_MOVE = "key_is_move"

        const val ACTION_RECYCLE = "action_recycle"
        const val ACTION_RECYCLE_ALL = "action_recycle_all"
        const val ACTION_RECYCLE_ALBUM = "action_recycle_album"
        const val ACTION_RESTORE = "action_restore"
        const val ACTION_RESTORE_ALL = "action_restore_all"
        const val ACTION_DELETE_RECYCLED = "action_delete_recycled"
        const val ACTION_DELETE_ALL = "action_delete_all"

        /**
         * Values returned by getMediaType and compared against in startMoveToSafeBox.
         */
        private const val MEDIA_TYPE_IMAGE = 1
        private const val MEDIA_TYPE_MIXED = 2
        private const val MEDIA_TYPE_VIDEO = 3

        // ids of MenuOperationManager.doAction
        private const val ACTION_ID_SAFE_BOX = 0
        private const val ACTION_ID_COLLAGE = 1
        private const val ACTION_ID_FREE_FROM_GROUP = 5
        private const val ACTION_ID_MERGE_GROUP = 6
        private const val ACTION_ID_SHOW_GROUP = 7
        private const val ACTION_ID_RECYCLE = 10
        private const val ACTION_ID_RESTORE = 11
        private const val ACTION_ID_DELETE_RECYCLED = 12
        private const val ACTION_ID_SHARE = 18
        private const val ACTION_ID_MOVE_TO = 25
        private const val ACTION_ID_IMPORT = 28
        private const val ACTION_ID_REMOVE_FROM_LABEL = 31
        private const val ACTION_ID_MOVE_TO_CARD_CASE = 33
        private const val ACTION_ID_REMOVE_FROM_WIDGET = 36
        private const val ACTION_ID_GIF = 41
        private const val ACTION_ID_PHOTO_TO_PDF = 49
        private const val ACTION_ID_ALBUM_SAFE_BOX = 50
        private const val ACTION_ID_MOVE_ALBUM = 20
        private const val ACTION_ID_RENAME_ALBUM = 35
        private const val ACTION_ID_CREATE_ALBUM = 24
        private const val ACTION_ID_CREATE_SHARE_ALBUM = 26

        /**
         * Bounds used by canCollegeImage, inclusive at both ends.
         */
        private const val COLLAGE_MIN_COUNT = 1
        private const val COLLAGE_MAX_COUNT = 9
        /**
         * Delay in milliseconds passed to showLoadingDialog by the person album actions.
         */
        private const val LOADING_DELAY = 500L

        @JvmStatic
        fun updateSnackBar(context: Context, imageView: ImageView?) {
            // A null image view is ignored.
            imageView ?: return
            imageView.visibility = View.VISIBLE
            imageView.contentDescription = context.getString(R.string.base_move_to)
        }

        /**
         * Starts the drawable only when it is Animatable; the context only feeds the log.
         */
        @JvmStatic
        fun startMovingAnimation(context: Context, imageView: ImageView?) {
            (imageView?.drawable as? Animatable)?.start()
            GLog.d(TAG, "startMovingAnimation ${context.javaClass.simpleName}")
        }

        @JvmStatic
        fun removeMovingAnimation(imageView: ImageView?) {
            (imageView?.drawable as? Animatable)?.stop()
            // Animatable drawables are stopped first, then any view animation is cleared.
            imageView?.clearAnimation()
        }

        /**
         * Builds the dialog helper with its title but doesn't show it.
         */
        @JvmStatic
        fun generateLoadingDialog(context: Context, titleRes: Int): LoadingProgressDialogHelper =
            LoadingProgressDialogHelper(context).apply { setTitle(titleRes) }

        /** Moves the items named by their path strings into [albumPath] (e.g. the card case album). */
        @JvmStatic
        fun doMoveToAction(
            fragment: Fragment,
            albumPath: Path,
            pathStrings: List<CharSequence>,
            fromPage: Int,
            onHandleResult: ((List<Path>, String) -> Unit)?
        ) {
            // Strings that Path.fromString can't parse are dropped.
            val paths = pathStrings.mapNotNull { Path.fromString(it.toString()) }
            // The result isn't kept, since no helper instance exists here. The map is cast to
            // nullable keys for MoveToAlbumResultCallback.
            MenuOperationManager.doAction(
                ACTION_ID_MOVE_TO,
                MenuActionGetter.getMoveTo().builder.setPaths(paths).setFragment(fragment)
                    .setAlbumSetPath(albumPath.toString()).setFromPage(fromPage)
                    .setLifecycle(fragment.lifecycle).build(),
                MoveToAlbumResultCallback(onHandleResult, paths).let { callback ->
                    { code: String, map: Map<String, Any?> ->
                        @Suppress("UNCHECKED_CAST")
                        callback(code, map as Map<String?, Any?>)
                    }
                }
            )
        }
    }
}
