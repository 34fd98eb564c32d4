/*
 * Asks the user to confirm releasing the selected burst-shot items of the focused item, then
 * starts the release and leaves the page when the result arrives. execute first checks the
 * fragment context, the selection count and the item's CShot id; with a bad count or id it leaves
 * the page at once. The dialog's neutral button starts the release menu operation, and its
 * CShotReleaseResultCallback reports back through handleReleaseCShotResult, which exits the page
 * on the main dispatcher. mediaId and originSetPath are read from the view model on first use and
 * then cached for the rule's lifetime.
 */
package com.oplus.gallery.cshot_page.viewmodel.menucontrol.menuactionrules

import android.content.res.Configuration
import android.view.View

import androidx.annotation.IdRes

import com.oplus.aiunit.vision.CShotReleaseResultCallback
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.cshot_page.viewmodel.CShotViewModel
import com.oplus.gallery.cshot_page.viewmodel.menucontrol.MenuScope
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.ui.dialog.ListDialog
import com.oplus.gallery.foundation.util.debug.GLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 解绑CShot功能的匹配规则
 */
internal class CShotMenuActionReleaseCShotRule(
    @IdRes viewId: Int,
    viewModel: CShotViewModel,
    menuScope: MenuScope,
    private val fragment: BaseFragment
) : CShotMenuActionRule(RULE_NAME, viewId, viewModel, menuScope) {
    /**
     * Read from the first entry of viewModel.mediaItems on first access, and 0 when that entry is
     * null. It is sent as the best picture media id.
     */
    internal val mediaId by lazy {
        viewModel.mediaItems[0]?.mediaId ?: 0
    }

    /**
     * Taken once from the data source extras, and the empty string when the data source, its
     * extras or the key is absent.
     */
    internal val originSetPath by lazy {
        viewModel.inputArguments.dataSource.value?.extra?.getString("cshot-origin_set_path")
            ?: ""
    }

    override fun execute(viewData: ItemViewData, mediaItem: MediaItem) {
        val context = fragment.context
        // Without a context no dialog can be built, so the rule stops here and the page stays
        // open.
        if (context == null) {
            GLog.e(ruleName, "[execute] context is null.")
            return
        }
        val selectionCount = viewModel.pageManagement.selectedItemsCount.value ?: 0
        val cShotId = mediaItem.getCShotID()
        // A null selected count becomes 0, so this branch is taken and the page is exited. An id
        // that DatabaseUtils rejects also exits the page.
        if (selectionCount <= 0 || !DatabaseUtils.isCShotIdValid(cShotId)) {
            GLog.e(
                ruleName,
                "[execute] selectionCount or cShotId is invalid," +
                        " cShotId = $cShotId, selectionCount = $selectionCount."
            )
            exitPage()
            return
        }
        // Read when the dialog is built, not when the button is clicked; null counts as false. It
        // becomes the locked-mode flag of the release.
        val inMainPage =
            viewModel.pageManagement.isPageDisplayedAboveKeyguardPage.value
                ?: false
        // Landscape uses the centered dialog style, and any other orientation uses the bottom
        // style.
        val themeId =
            if (fragment.currentAppUiConfig.orientation.current == Configuration.ORIENTATION_LANDSCAPE) {
                com.oplus.gallery.photo_page.R.style.COUIAlertDialog_Center_PhotoPage
            } else {
                com.support.appcompat.R.style.COUIAlertDialog_Bottom
            }
        GLog.d(ruleName, "[releaseCShot] selectionCount = $selectionCount, cShotID = $cShotId")
        // The confirm label uses the plural form for the selected count, and passes the count
        // again as its format argument; for example, 3 selected picks the form for 3 and shows 3.
        // The cancel button has no listener.
        val dialog = ListDialog.Builder(context, themeId)
            .setNegativeButton(com.oplus.gallery.photo_page.R.string.picture3d_cshot_select_cancel, null)
            .setNeutralButton(
                context.resources.getQuantityString(
                    com.oplus.gallery.photo_page.R.plurals.picture3d_cshot_select_confirm,
                    selectionCount,
                    selectionCount
                )
            ) { _, _ ->
                GLog.d(ruleName, "[releaseCShot] start to release cShot : cShotId = $cShotId")
                // The selected items are released by the release menu operation. Its result may
                // arrive off the main thread, so it is handed to handleReleaseCShotResult.
                val selectedItems = ArrayList(viewModel.pageManagement.selectedDataSet)
                // The callback gets this rule and the same copied list that is passed as the
                // paths.
                MenuOperationManager.doAction(
                    19,
                    MenuActionGetter.getReleaseCShot().builder
                        .setBestPicMediaId(mediaId)
                        .setCShotId(cShotId)
                        .setPaths(selectedItems)
                        .setInLockedMode(inMainPage)
                        .setOriginSetPath(originSetPath)
                        .build(),
                    callback = CShotReleaseResultCallback(this, selectedItems)
                )
            }
        // The dialog anchors to the menu view with viewId, and the anchor is null when the
        // fragment has no view or that id is not found.
        dialog.setAnchorView(fragment.view?.findViewById<View>(viewId)).build().show()
    }

    /** 在主线程处理解绑结果 */
    internal fun handleReleaseCShotResult(originSetPath: String, selectedItems: List<*>): Job =
        viewModel.launch(Dispatchers.Main) {
            // The release result is only logged here; the page is exited in every case, on the
            // main dispatcher in the view model's scope.
            GLog.d(
                ruleName,
                "[handleReleaseCShotResult] originSetPath = $originSetPath, count = ${selectedItems.size}"
            )
            exitPage()
        }

    companion object {
        /**
         * Passed to the base class as ruleName, which every log call in the rule uses as its tag.
         */
        const val RULE_NAME = "CShotMenuActionReleaseCShotRule"
    }
}
