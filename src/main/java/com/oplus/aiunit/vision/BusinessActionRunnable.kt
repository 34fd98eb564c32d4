/*
 * BusinessActionRunnable carries one untyped target and an integer id, and each run picks a branch
 * by that id, casts the target to the type that branch expects, and makes a few calls on it. There
 * is no shared state between instances; each one only reads its target and writes back through the
 * target's own members. The id and the target type must be paired by the caller: a mismatch throws
 * ClassCastException at the cast. Ids 0 to 28 have their own branches, and any other value runs
 * the album fragment branch.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView

import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.gallery.albumsetpage.selection.pictures.preview.ui.BaseSelectionPreviewPartFragment
import com.oplus.gallery.basebiz.task.TaskDispatcher
import com.oplus.gallery.basebiz.uikit.controller.toolbar.TintFilterElement
import com.oplus.gallery.basebiz.widget.filter.PersonalFilterPanelView
import com.oplus.gallery.business.contentloading.loader.tile.TileTaskDispatcher
import com.oplus.gallery.business_lib.drag.ItemDragHelper
import com.oplus.gallery.business_lib.fileprocessor.BaseFileProcessTask
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.fileprocessor.builder.FileProcessTaskBuilder
import com.oplus.gallery.business_lib.fileprocessor.origdownload.OrigDownloadTask
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.menuoperation.item.DeleteRecycledOperation
import com.oplus.gallery.business_lib.menuoperation.item.DownloadIfNeedCallback
import com.oplus.gallery.business_lib.menuoperation.item.MoveAlbumOperation
import com.oplus.gallery.business_lib.menuoperation.item.MoveAlbumToSafeBoxOperation
import com.oplus.gallery.business_lib.menuoperation.item.PhotoToPdfOperation
import com.oplus.gallery.business_lib.menuoperation.item.RecycleOperation
import com.oplus.gallery.business_lib.menuoperation.item.RestoreRecycledOperation
import com.oplus.gallery.business_lib.menuoperation.item.ShowGroupOperation
import com.oplus.gallery.business_lib.model.data.base.MediaDetails
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbumSet
import com.oplus.gallery.business_lib.model.data.mtp.set.MtpAlbum
import com.oplus.gallery.business_lib.model.data.mtp.set.MtpAlbumSet
import com.oplus.gallery.business_lib.model.data.oldhidden.OPOldHiddenCollectionHelper
import com.oplus.gallery.business_lib.model.data.share.SharedAlbumSet
import com.oplus.gallery.business_lib.saver.SaveStateLiveData
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.business_lib.timeline.diff.DiffResult
import com.oplus.gallery.business_lib.timeline.diff.ElementAdapter
import com.oplus.gallery.business_lib.timeline.thumbnailload.TimeNodeThumbDispatcher
import com.oplus.gallery.business_lib.timeline.viewmodel.SlidingWindowManager
import com.oplus.gallery.business_lib.timeline.viewmodel.SlotSlidingWindow
import com.oplus.gallery.business_lib.ui.WhiteScreenLoadingHelper
import com.oplus.gallery.business_lib.ui.dialog.AppendToDialog
import com.oplus.gallery.business_lib.ui.dialog.DetailsDialogHelper
import com.oplus.gallery.business_lib.ui.dialog.DetailsHelper
import com.oplus.gallery.business_lib.ui.dialog.SafeBoxAlertDialog
import com.oplus.gallery.business_lib.ui.dialog.SafeBoxProgressDialog
import com.oplus.gallery.business_lib.ui.fragment.BaseAlbumFragment
import com.oplus.gallery.foundation.ui.dialog.ListDialog
import com.oplus.gallery.foundation.ui.dialog.ProgressDialog
import com.oplus.gallery.foundation.ui.dialog.base.BaseAlertDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.sound.GlobalDeleteSoundUtil
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment
import com.oplus.gallery.standard_lib.ui.panel.ViewFragment

import java.lang.ref.WeakReference

/**
 * Runs one of several small actions on [target], chosen by [actionId].
 */
class BusinessActionRunnable(val target: Any?, val actionId: Int) : Runnable {
    /**
     * Every branch but 25 casts with a non-null cast, so a null target throws there. Some branches
     * log first and some do not, so a failing cast happens before any side effect in that branch.
     */
    override fun run() {
        when (this.actionId) {
            0 -> {
                val baseSelectionPreviewPartFragment = this.target as BaseSelectionPreviewPartFragment
                GLog.d("BaseSelectionPreviewSectionFragment", "runnable: call notifyDataSetChanged")
                // The adapter can be null before the list is set up; in that case the refresh is
                // skipped and nothing else happens.
                val listAdapter: RecyclerView.Adapter<*>? = baseSelectionPreviewPartFragment.listAdapter
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged()
                }
            }
            1 -> {
                (this.target as TaskDispatcher<*>).dispatchLoop()
            }
            2 -> {
                val tintFilterElement = this.target as TintFilterElement
                // Only asks the tint element's target view to lay out again; no state on the
                // element changes.
                tintFilterElement.targetView.requestLayout()
            }
            3 -> {
                (this.target as PersonalFilterPanelView).applyResetState()
            }
            4 -> {
                val tileTaskDispatcher = this.target as TileTaskDispatcher
                tileTaskDispatcher.launchNextTask()
            }
            5 -> {
                val itemDragHelper = this.target as ItemDragHelper
                // A drag starts only when no view is being dragged, so running this again during a
                // drag does nothing.
                if (itemDragHelper.draggingView == null) {
                    itemDragHelper.startDrag()
                }
            }
            6 -> {
                val origDownloadTask = this.target as OrigDownloadTask
                GLog.w("OrigDownloadTask", "[errorCheck] onDone false")
                // Always reports completion as not successful, after a warning log, whatever the
                // task's current state.
                origDownloadTask.postDone(false)
            }
            7 -> {
                val bottomMenuHelper = this.target as BottomMenuHelper
                // The anchor is looked up again on every run, so an existing list dialog is moved
                // to wherever the anchor is now; with no dialog the lookup result goes unused.
                val anchorView = bottomMenuHelper.findAnchorView()
                val listDialog: ListDialog? = bottomMenuHelper.listDialog
                listDialog?.update(anchorView)
            }
            8 -> {
                val deleteRecycledOperation = this.target as DeleteRecycledOperation
                // A delete result of exactly 1 counts as success; the sound plays before the
                // result is reported.
                if (deleteRecycledOperation.deleteResult == 1) {
                    GlobalDeleteSoundUtil.playDeleteSound()
                }
                val deleteResult = deleteRecycledOperation.deleteResult
                // Any value other than 1, such as 0 or -1, goes to the no-data error with a
                // failed_unknown track result; for example deleteResult = 0 reports
                // "result_error_no_data" with the map result -> 0.
                if (deleteResult == 1) {
                    deleteRecycledOperation.setResult("result_success", mapOf("result" to deleteResult), MenuOperation.TrackResult("success"))
                } else {
                    deleteRecycledOperation.setResult("result_error_no_data", mapOf("result" to deleteResult), MenuOperation.TrackResult("failed_unknown"))
                }
            }
            9 -> {
                val moveAlbumOperation = this.target as MoveAlbumOperation
                GLog.d("MoveAlbumOperation", "onRun end, setResult")
                moveAlbumOperation.setResult()
            }
            10 -> {
                val moveAlbumToSafeBoxOperation = this.target as MoveAlbumToSafeBoxOperation
                // This branch always reports a failure with the failed_jump_page track result; it
                // reads nothing from the operation first.
                moveAlbumToSafeBoxOperation.setResult("result_failed", null, MenuOperation.TrackResult("failed_jump_page"))
            }
            11 -> {
                val photoToPdfOperation = this.target as PhotoToPdfOperation
                // When the operation's context is not an Activity, nothing is built or run and no
                // result is set here.
                val activity = photoToPdfOperation.context as? Activity
                if (activity != null) {
                    val taskBuilder = FileProcessTaskBuilder(activity, photoToPdfOperation.pathList, DownloadIfNeedCallback(photoToPdfOperation), FileProcessScene.DOWNLOAD_ORIGIN_SCENE_PDF).addTaskType(1)
                    // The builder may return null; then no task runs and no auto-cancel is
                    // registered.
                    val task: BaseFileProcessTask? = taskBuilder.build()
                    if (task != null) {
                        task.execute()
                        // The task is already running before the lifecycle is checked; if the weak
                        // reference is missing or cleared, the task keeps running with no cancel
                        // tied to onDestroy.
                        val refLifecycle: WeakReference<Lifecycle>? = photoToPdfOperation.refLifecycle
                        if (refLifecycle != null) {
                            val lifecycle: Lifecycle? = refLifecycle.get()
                            if (lifecycle != null) {
                                BaseFileProcessTask.autoCancelWhenOnDestroy(task, lifecycle)
                            }
                        }
                    }
                }
            }
            12 -> {
                val recycleOperation = this.target as RecycleOperation
                val recycleResult: Int = recycleOperation.recycleResult
                // Same success rule as the delete branch (only 1 is success), but here the result
                // is set first and the sound plays afterwards, using a second read of
                // recycleResult.
                if (recycleResult == 1) {
                    recycleOperation.setResult("result_success", mapOf("result" to recycleResult), MenuOperation.TrackResult("success"))
                } else {
                    recycleOperation.setResult("result_error_no_data", mapOf("result" to recycleResult), MenuOperation.TrackResult("failed_unknown"))
                }
                if (recycleOperation.recycleResult == 1) {
                    GlobalDeleteSoundUtil.playDeleteSound()
                }
            }
            13 -> {
                val restoreRecycledOperation = this.target as RestoreRecycledOperation
                val restoreResult: Int = restoreRecycledOperation.restoreResult
                // Same result mapping as the other recycle branches, with no sound played.
                if (restoreResult == 1) {
                    restoreRecycledOperation.setResult("result_success", mapOf("result" to restoreResult), MenuOperation.TrackResult("success"))
                } else {
                    restoreRecycledOperation.setResult("result_error_no_data", mapOf("result" to restoreResult), MenuOperation.TrackResult("failed_unknown"))
                }
            }
            14 -> {
                val showGroupOperation = this.target as ShowGroupOperation
                showGroupOperation.setResult()
            }
            15 -> {
                val localAlbumSet = this.target as LocalAlbumSet
                // The loading flag is cleared before the change notice, so anything reacting to
                // the notice reads the set as no longer loading.
                localAlbumSet.setLoading(false)
                localAlbumSet.notifyContentChanged()
            }
            16 -> {
                val mtpAlbum = this.target as MtpAlbum
                mtpAlbum.notifyContentChanged()
            }
            17 -> {
                val mtpAlbumSet = this.target as MtpAlbumSet
                mtpAlbumSet.notifyContentChanged()
            }
            18 -> {
                val oPOldHiddenCollectionHelper = this.target as OPOldHiddenCollectionHelper
                // Runs the helper's timeout runnable directly on the current thread rather than
                // posting it.
                oPOldHiddenCollectionHelper.cloudSwitchTimeoutRunnable.run()
            }
            19 -> {
                val sharedAlbumSet = this.target as SharedAlbumSet
                sharedAlbumSet.setLoading(false)
                // Same order as the local album set branch: stop loading, then notify.
                sharedAlbumSet.notifyContentChanged()
            }
            20 -> {
                val saveStateLiveData = this.target as SaveStateLiveData
                SaveStateLiveData.dispatchStateChanged(saveStateLiveData)
            }
            21 -> {
                val editorLinearListView = this.target as EditorLinearListView
                // The kept focus position is either centred or only scrolled into view, depending
                // on the view's centre flag.
                if (editorLinearListView.mDisplayInCenter) {
                    editorLinearListView.setPositionInCenter(editorLinearListView.mKeepFocusItemPosition)
                } else {
                    editorLinearListView.scrollToPosition(editorLinearListView.mKeepFocusItemPosition)
                }
            }
            22 -> {
                val elementAdapter = this.target as ElementAdapter<*>
                // An invalidate is scheduled only while the diff animation is running; once it has
                // stopped, this run does nothing.
                if (elementAdapter.diffAnimator.isAnimating()) {
                    elementAdapter.scheduleInvalidate()
                }
            }
            23 -> {
                val slidingWindowManager = this.target as SlidingWindowManager
                val thumbDispatcher: TimeNodeThumbDispatcher? = slidingWindowManager.thumbDispatcher
                if (thumbDispatcher != null) {
                    // With no thumbnail dispatcher this branch has no effect.
                    thumbDispatcher.foregroundOnly = false
                }
            }
            24 -> {
                val slotSlidingWindow = this.target as SlotSlidingWindow
                // View data is built only for the current active range; the count it returns is
                // used only for the debug log.
                val buildCount: Int = slotSlidingWindow.buildViewDataIfNeed(slotSlidingWindow.rangeInfo.activeRange)
                GLog.d(slotSlidingWindow.tag, "onForeground. timeNodeChanged. buildCount=${buildCount}")
            }
            25 -> {
                // The only branch that uses a nullable cast, so a null target is skipped instead
                // of throwing.
                val diffResult = this.target as DiffResult?
                if (diffResult != null) {
                    diffResult.clear()
                }
            }
            26 -> {
                val whiteScreenLoadingHelper = this.target as WhiteScreenLoadingHelper
                // Every exception in this branch is logged and swallowed, so a failed show leaves
                // the helper's dialog field as it was.
                try {
                    val activity: Activity = whiteScreenLoadingHelper.activity
                    // Nothing is shown once the activity is finishing or destroyed.
                    if (!activity.isFinishing && !whiteScreenLoadingHelper.activity.isDestroyed) {
                        val loadingDialog: BaseAlertDialog<*>? = whiteScreenLoadingHelper.loadingDialog
                        // The first run creates the dialog and stores it on the helper; later runs
                        // only call show on the stored dialog when it is hidden, and do nothing
                        // while it is showing.
                        if (loadingDialog == null) {
                            whiteScreenLoadingHelper.loadingDialog = AppendToDialog.showWhiteScreenLoadingDialog(activity, whiteScreenLoadingHelper.loadingTipsRes)
                        } else if (!loadingDialog.isShowing) {
                            whiteScreenLoadingHelper.loadingDialog?.show()
                        }
                    }
                } catch (e: Exception) {
                    GLog.w("WhiteScreenLoadingHelper", "ProgressDialogShowRunnable, dialog isn't shown", e)
                }
            }
            27 -> {
                val detailsDialogHelper = this.target as DetailsDialogHelper
                val supportFragmentManager: FragmentManager = detailsDialogHelper.activity.supportFragmentManager
                // The panel is built only while the fragment manager can still take transactions;
                // a saved or destroyed manager takes the else path, which calls the close listener
                // instead.
                if (!supportFragmentManager.isStateSaved && !supportFragmentManager.isDestroyed) {
                    val mediaDetails: MediaDetails = detailsDialogHelper.details
                    // The adapter is built from the current details before any views exist;
                    // populateViews is called only after the container below has been set.
                    detailsDialogHelper.adapter = detailsDialogHelper.DetailsAdapter(mediaDetails)
                    // Inflated with no parent and not attached, so the layout's own root becomes
                    // the placeholder view.
                    val placeholderView: View = LayoutInflater.from(detailsDialogHelper.activity).inflate(com.oplus.gallery.basebiz.R.layout.base_details_rename_layout, null, false)
                    detailsDialogHelper.placeholderView = placeholderView
                    detailsDialogHelper.toolbar = placeholderView.findViewById<COUIToolbar>(com.oplus.gallery.basebiz.R.id.base_details_toolbar)
                    val headerView: View = LayoutInflater.from(detailsDialogHelper.activity).inflate(com.oplus.gallery.basebiz.R.layout.base_details_tab_item_edit, null, false)
                    detailsDialogHelper.headerView = headerView
                    val nameLabel: TextView = headerView.findViewById<TextView>(com.oplus.gallery.basebiz.R.id.details_tablerow_left)
                    // The label comes from DetailsHelper for key 1, and the edit field below shows
                    // the detail stored under the same key.
                    nameLabel.setText(DetailsHelper.getDetailsName(detailsDialogHelper.activity, 1))
                    val separatorLabel: TextView = detailsDialogHelper.headerView.findViewById<TextView>(com.oplus.gallery.basebiz.R.id.details_tablerow_separator)
                    // The separator is emptied so that this header row shows only the name and the
                    // edit field.
                    separatorLabel.setText("")
                    val renameEdit: TextView = detailsDialogHelper.headerView.findViewById<TextView>(com.oplus.gallery.basebiz.R.id.rename_dialog_edit)
                    val detail: Any? = detailsDialogHelper.details.getDetail(1)
                    // A detail that is not a String, or is missing, sets null text.
                    renameEdit.setText(detail as? String)
                    // The container is looked up inside the placeholder view and stored before
                    // populateViews runs.
                    detailsDialogHelper.container = detailsDialogHelper.placeholderView.findViewById<LinearLayout>(com.oplus.gallery.basebiz.R.id.details_table_layout)
                    detailsDialogHelper.adapter.populateViews()
                    val title: String = String.format(detailsDialogHelper.activity.getString(com.oplus.gallery.basebiz.R.string.base_details))
                    val viewFragment = ViewFragment(DetailsDialogCallback(detailsDialogHelper))
                    val panelFragment: PanelFragment = PanelFragment.Builder()
                        .setContentFragment(viewFragment)
                        .setPreventDismissEnable(false)
                        .setDragViewVisible(4)
                        .setTitle(title)
                        .setToolbarEnable(false)
                        .create()
                    panelFragment.setToolbarVisibility(8)
                    val panelDialog: PanelDialog = PanelDialog.Builder()
                        .setSkipCollapsed(true)
                        .setPanelFragment(panelFragment)
                        .setFinalNavColorAfterDismiss(PanelFragment.getPanelFinalNavColor(detailsDialogHelper.activity, false))
                        .create()
                    // Dismissal is routed through CallbackRouter with id 3 on the same helper.
                    panelDialog.setOnDismissListener(CallbackRouter(detailsDialogHelper, 3))
                    // An existing dialog is dismissed before the field is replaced, so the helper
                    // never holds two open dialogs.
                    if (detailsDialogHelper.dialog != null) {
                        detailsDialogHelper.dismiss()
                    }
                    detailsDialogHelper.dialog = panelDialog
                    // A separate DetailsDialogCallback from the one given to the view fragment is
                    // set as the create listener.
                    panelDialog.setOnCreateDialogListener(DetailsDialogCallback(detailsDialogHelper))
                    val toolbar: COUIToolbar = detailsDialogHelper.toolbar
                    // The toolbar title is set only when the formatted title is not empty; centre
                    // style and the cancel menu are applied in either case.
                    if (!TextUtils.isEmpty(title)) {
                        toolbar.setTitle(title)
                    }
                    toolbar.setIsTitleCenterStyle(true)
                    toolbar.inflateMenu(com.oplus.gallery.business_lib.R.menu.common_menu_cancel)
                    // The cancel item is routed to MultiActionMenuItemListener with id 0 on the
                    // same helper.
                    toolbar.menu.findItem(com.oplus.gallery.foundation.ui.R.id.cancel).setOnMenuItemClickListener(MultiActionMenuItemListener(detailsDialogHelper, 0))
                    // Shown with the same fragment manager whose state was checked above.
                    detailsDialogHelper.dialog.show(detailsDialogHelper.activity.supportFragmentManager)
                } else {
                    // On this path no dialog is built and the close listener, if present, gets
                    // true.
                    GLog.w("DialogDetailsView", "show details failed!")
                    val closeListener: DetailsHelper.CloseListener? = detailsDialogHelper.closeListener
                    if (closeListener != null) {
                        closeListener.onClose(true)
                    }
                }
            }
            28 -> {
                val safeBoxProgressDialog = this.target as SafeBoxProgressDialog
                // Super encryption support picks the safe box alert dialog; otherwise the plain
                // progress dialog is shown, and a missing dialog means nothing is shown.
                if (safeBoxProgressDialog.isSuperEncryptionSupported()) {
                    val safeBoxAlertDialog: SafeBoxAlertDialog? = safeBoxProgressDialog.safeBoxAlertDialog
                    if (safeBoxAlertDialog != null) {
                        safeBoxAlertDialog.show()
                    }
                } else {
                    val progressDialog: ProgressDialog? = safeBoxProgressDialog.progressDialog
                    if (progressDialog != null) {
                        progressDialog.show()
                    }
                }
            }
            else -> {
                // Reached by every id not listed above, including negative ids and ids above 28.
                val baseAlbumFragment = this.target as BaseAlbumFragment
                baseAlbumFragment.recyclerAdapter.resetAndJudgeVisibleRange()
            }
        }
    }
}
