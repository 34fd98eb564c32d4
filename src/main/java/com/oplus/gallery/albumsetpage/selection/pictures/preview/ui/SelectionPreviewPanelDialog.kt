/*
 * Shows the current selection in a panel dialog where the user can review it and then confirm or
 * cancel. onCreate reads SelectInputData from the arguments. It then registers the dialog in the
 * host activity's fragment stack, binds mainSelectionModel to the caller's selection data, and
 * creates a second selection data set seeded with main's selected items. The content fragment
 * receives ids for both data sets. The menu's confirm action runs unSelectAll on the main model
 * with a SelectedItemsDifferenceJob before dismissing. onDestroy pops the stack entry pushed in
 * onCreate and destroys the preview selection data.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.preview.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.oplus.aiunit.vision.SelectedItemsDifferenceJob
import com.oplus.gallery.basebiz.helper.createFragmentByPostCard
import com.oplus.gallery.basebiz.helper.setFragmentStateParent
import com.oplus.gallery.basebiz.uikit.fragment.base.FragmentState
import com.oplus.gallery.basebiz.uikit.fragment.base.IFragmentStack
import com.oplus.gallery.basebiz.uikit.fragment.base.StackEntry
import com.oplus.gallery.business_lib.model.selection.PathQuickSelectionModel
import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment

@RouterNormal(path = "router://main/selection_preview_panel_dialog")
class SelectionPreviewPanelDialog : PanelDialog() {

    /**
     * Assigned in onCreate only when the arguments hold the input; otherwise onCreate dismisses
     * and returns before assigning it.
     */
    private lateinit var selectInputData: SelectInputData
    /**
     * Kept so onDestroy can detach the parent link that onCreate set up.
     */
    private var fragmentState: FragmentState? = null
    internal val mainSelectionModel: PathQuickSelectionModel = PathQuickSelectionModel()
    /**
     * Owns a fresh selection data set, separate from main; its id is what the content fragment
     * gets inside its input data.
     */
    internal val previewSelectionModel: PathQuickSelectionModel = PathQuickSelectionModel()
    /**
     * Id returned by previewSelectionModel.createSelectionData(); stays -1 until onCreate reaches
     * that call.
     */
    private var selectionDataId = -1

    init {
        setIsShowInMaxHeight(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GLog.d(TAG, "onCreate: $savedInstanceState")
        val inputData: SelectInputData? = arguments?.getParcelable(SELECT_INPUT_DATA_KEY)
        if (inputData == null) {
            GLog.w(TAG, "onCreate: arguments is null!")
            dismiss()
            return
        }
        selectInputData = inputData
        // The host activity must implement IFragmentStack, and the dialog must have been shown
        // with a tag because of the tag!! below.
        val fragmentStack = activity as IFragmentStack
        val fragmentState = FragmentState(parentFragmentManager, fragmentStack.stateMap)
        // Links this dialog under the current top of the stack before pushing its own entry;
        // onDestroy pops the entry by the same tag.
        parentFragmentManager.setFragmentStateParent(this, true, tag!!, fragmentStack.peek(), null, fragmentState)
        this.fragmentState = fragmentState
        fragmentStack.push(StackEntry(tag!!))

        mainSelectionModel.createSelectionData(selectInputData.selectionDataId)
        previewSelectionModel.also { selectionModel ->
            this@SelectionPreviewPanelDialog.selectionDataId = selectionModel.createSelectionData()
            // Seeds the preview set with every item currently selected in the main set.
            selectionModel.selectAll { mainSelectionModel.getSelectedItems(true) }
        }

        val selectionPreviewPanelFragment: Fragment? =
            createFragmentByPostCard(PostCard("router://main/selection_preview_panel_fragment"))?.apply {
                // The preview data id goes inside the copied input data, while the caller's
                // original id travels separately under SELECTION_ID.
                arguments = bundleOf(
                    SELECT_INPUT_DATA_KEY to selectInputData.copy(selectionDataId = selectionDataId),
                    SELECTION_ID to selectInputData.selectionDataId
                )
            }
        setPanelFragment(PanelFragment.Builder().setContentFragment(selectionPreviewPanelFragment).setDragViewVisible(View.INVISIBLE).create())
        // The panel opens expanded and skips the collapsed state.
        isFirstShowCollapsed = false
        isSkipCollapsed = true
        finalNavColorAfterDismiss = PanelFragment.getPanelFinalNavColor(activity, false)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        GLog.d(TAG, "onCreateOptionsMenu: <SelectionPreviewPanelDialog>")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Menu clicks are ignored unless the dialog is resumed.
        if (!isResumed) {
            return false
        }

        return when (item.itemId) {
            com.oplus.gallery.business_lib.R.id.cancel -> {
                dismiss()
                true
            }

            com.oplus.gallery.basebiz.R.id.confirm -> {
                // Confirm applies a SelectedItemsDifferenceJob built from this dialog to the main
                // model before closing.
                mainSelectionModel.unSelectAll { SelectedItemsDifferenceJob(this) }
                dismiss()
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The parent link is removed when there is no activity or the activity is not yet
        // destroyed.
        if (activity == null || activity?.isDestroyed != true) {
            fragmentState?.removeParent()
        }
        (activity as IFragmentStack).pop(this.tag!!, 0, true)
        // Releases the selection data created in onCreate; the main set is left in place.
        previewSelectionModel.destroySelectionData()
    }

    companion object {
        const val TAG = "SelectionPreviewPanelDialog"
        private const val SELECT_INPUT_DATA_KEY = "selectionData.key"
        private const val SELECTION_ID = "selectionId.key"
    }
}
