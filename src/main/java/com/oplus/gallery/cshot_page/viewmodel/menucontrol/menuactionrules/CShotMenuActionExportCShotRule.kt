/*
 * Handles the export action on the continuous-shot page. execute checks the context, the selection
 * count and the cShot ID, then shows a dialog whose choice calls scheduleExportCShot with fromAll
 * set to true or false. scheduleExportCShot collects paths and resolves them to local items. It
 * launches a job with the IDs of the quick-capture files among them, then sends the paths to
 * MenuOperationManager with the best photo ID, cShot ID, lock state and origin set path. The
 * action's callback goes to handleExportCShotResult, which launches a result coroutine on the main
 * dispatcher.
 */
package com.oplus.gallery.cshot_page.viewmodel.menucontrol.menuactionrules

import android.content.DialogInterface
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import androidx.annotation.IdRes
import com.oplus.aiunit.vision.CShotExportResultCoroutine
import com.oplus.aiunit.vision.ExportAllCShotDebugLog
import com.oplus.aiunit.vision.NotifyCameraBrowsingJob
import com.oplus.aiunit.vision.NotifyCameraEmptyListLog
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.business_lib.model.data.fastcapture.FastCaptureUtils
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.cshot_page.viewmodel.CShotViewModel
import com.oplus.gallery.cshot_page.viewmodel.menucontrol.MenuScope
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.ui.dialog.ListDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CShotMenuActionExportCShotRule(
    @IdRes val anchorViewId: Int,
    pageViewModel: CShotViewModel,
    menuScope: MenuScope,
    private val fragment: BaseFragment,
) : CShotMenuActionRule(LOG_TAG, anchorViewId, pageViewModel, menuScope) {

    /**
     * Read once from the data source's extra bundle on first export; a missing bundle or key gives
     * an empty string, which is passed to the export builder as is.
     */
    private val originSetPath: String by lazy {
        viewModel.inputArguments.dataSource.value?.extra?.getString(EXTRA_KEY_ORIGIN_SET_PATH) ?: ""
    }
    // Best photo's media ID corresponding to this CShot group.
    private val bestPicMediaId: Int by lazy {
        // Takes the first entry of mediaItems, and a null entry gives 0.
        val bestItem = viewModel.mediaItems[0]
        bestItem?.mediaId ?: 0
    }

    override fun execute(viewData: ItemViewData, mediaItem: MediaItem) {
        val context = fragment.context
        if (context == null) {
            GLog.e(LOG_TAG, 3) { "[execute] context is null" }
            return
        }
        // A null selection count maps to -1, so it fails the check below just as an invalid cShot
        // ID does, and the page exits instead of showing a dialog.
        val itemSize = viewModel.pageManagement.selectedItemsCount.value ?: -1
        val cShotId = mediaItem.cShotID
        if (itemSize <= -1 || !DatabaseUtils.isCShotIdValid(cShotId)) {
            GLog.e(LOG_TAG, 3) {
                "[execute] selectionCount or cShotId is invalid, cShotId = $cShotId, selectionCount = $itemSize"
            }
            exitPage()
            return
        }
        // Captured before the dialog opens and passed through its callbacks, so the export uses
        // the lock state from when the menu was tapped.
        val isInLockedMode = viewModel.pageManagement.isPageDisplayedAboveKeyguardPage.value ?: false
        // Landscape uses the centered dialog style, and any other orientation uses the bottom
        // style.
        val theme = if (fragment.currentAppUiConfig.orientation.current == ORIENTATION_LANDSCAPE) {
            R.style.COUIAlertDialog_Center_PhotoPage
        } else {
            com.support.appcompat.R.style.COUIAlertDialog_Bottom
        }

        // With nothing selected, the dialog offers only export all; with a selection, it lists
        // both export all and export selected.
        if (itemSize == 0) {
            GLog.d(LOG_TAG, 5, ExportAllCShotDebugLog)
            ListDialog.Builder(context, theme)
                .setNegativeButton(R.string.picture3d_cshot_select_cancel, null)
                .setPositiveButton(com.oplus.gallery.basebiz.R.string.base_export_all) { _, _ ->
                    scheduleExportCShot(true, cShotId, isInLockedMode)
                }
                .setAnchorView(fragment.view?.findViewById(anchorViewId))
                .setTitle(com.oplus.gallery.basebiz.R.string.base_export_selected_all_photo_message)
                .build()
                .show()
        } else {
            val export = context.resources.getString(R.string.photopage_cshot_export_all_photos)
            // For example, itemSize 3 picks the plural form for 3 and formats 3 into the text.
            val string = context.resources.getQuantityString(
                com.oplus.gallery.basebiz.R.plurals.base_export_selected_cshot,
                itemSize,
                itemSize
            )
            ListDialog.Builder(context, theme)
                .setNegativeButton(R.string.picture3d_cshot_select_cancel, null)
                .setItems(arrayOf(export, string), DialogInterface.OnClickListener { _, which ->
                    when(which) {
                        0 -> scheduleExportCShot(true, cShotId, isInLockedMode)
                        1 -> scheduleExportCShot(false, cShotId, isInLockedMode)
                    }
                })
                .setAnchorView(fragment.view?.findViewById(anchorViewId))
                .setTitle(com.oplus.gallery.basebiz.R.string.base_export_cshot_photos)
                .build()
                .show()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun scheduleExportCShot(fromAll: Boolean, cShotId: Long, isInLockedMode: Boolean) {
        // With fromAll, all of the model's paths are used, or an empty list if the model is null;
        // otherwise the selection set is copied into a new list.
        val paths = if (fromAll) {
            viewModel.model?.allPath ?: ArrayList()
        } else {
            ArrayList(viewModel.pageManagement.selectedDataSet)
        }

        // Paths with no local item are dropped, and sorting puts the media IDs in ascending order.
        val selectedItems = paths.mapNotNull { path ->
            LocalMediaDataHelper.getLocalMediaItem(path)?.toOriginalItem()
        }.map {
            SelectedItem(it.mediaId, it.filePath, it.tagFlags)
        }.sortedBy { it.mediaID }

        // Only files that FastCaptureUtils marks as quick files, judged by path and tag flags,
        // have their media IDs collected.
        val fastCaptureFiles = selectedItems
            .filter {
                FastCaptureUtils.isQuickFile(it.filePath, it.tagFlags)
            }
            .map {
                it.mediaID
            }

        // An empty list only logs a warning; the export below still runs with the full paths list,
        // including paths that did not resolve.
        if (fastCaptureFiles.isEmpty()) {
            GLog.w(LOG_TAG, 3, NotifyCameraEmptyListLog)
        } else {
            // This timestamp goes to the job together with the quick-file IDs.
            val time = System.currentTimeMillis()
            viewModel.launch(
                Dispatchers.SINGLE_UN_BUSY,
                block = NotifyCameraBrowsingJob(this, fastCaptureFiles, time, null)
                    as suspend CoroutineScope.() -> Unit
            )
        }
        // An exception thrown while building or dispatching the action is logged and not rethrown.
        runCatching {
            MenuOperationManager.doAction(
                40,
                MenuActionGetter.getExportCShot().builder
                    .setBestPicMediaId(bestPicMediaId)
                    .setCShotId(cShotId)
                    .setPaths(paths)
                    .setInLockedMode(isInLockedMode)
                    .setOriginSetPath(originSetPath)
                    .setTrackCallerEntry(TrackCallerEntry("picture_fragment"))
                    .build(), callback = { actionResultCode, map ->
                handleExportCShotResult(actionResultCode, map)
            })
        }.exceptionOrNull()?.let { e ->
            GLog.e(LOG_TAG, 3) { "[scheduleExportSelectionCShotPics] startExportCShot failed, exception: $e" }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun handleExportCShotResult(actionResultCode: String, map: Map<String, Any?>?): Job {
        return viewModel.launch(
            Dispatchers.Main,
            block = CShotExportResultCoroutine(actionResultCode, map as Map<String, Any>?, this)
        )
    }

    companion object {
        private const val LOG_TAG = "CShotMenuActionExportCShotRule"
        private const val EXTRA_KEY_ORIGIN_SET_PATH = "cshot-origin_set_path"
    }
}
