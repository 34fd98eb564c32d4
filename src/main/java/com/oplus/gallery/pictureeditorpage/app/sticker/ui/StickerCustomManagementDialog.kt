/*
 * Manages custom stickers in a dialog with two modes: a browse mode, where the toolbar subtitle
 * shows the total count, and a select mode, where tapping an item toggles its selection. Selection
 * state and the sticker list are kept in StickerViewModel; updateTitle and onSelectChange read
 * counts back from it to rebuild the toolbar and the delete and select-all controls. One lazily
 * built observer watches customStickerItems and is detached in onStop and attached again in
 * onStart. Deletion goes through a confirm dialog whose delete button is handled by
 * ActionDialogClickListener with this dialog. The add-sticker action is passed on to the listener
 * given to the constructor.
 */
package com.oplus.gallery.pictureeditorpage.app.sticker.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.oplus.aiunit.vision.ActionDialogClickListener
import com.oplus.aiunit.vision.StickerListSubmitLambda
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerTrackHelper
import com.oplus.gallery.photoeditor.editingvvm.sticker.adapter.OnItemClickListener
import com.oplus.gallery.photoeditor.editingvvm.sticker.adapter.StickerManagementAdapter
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerManagement
import com.oplus.gallery.pictureeditorpage.PhotoEditorActivity
import com.oplus.gallery.pictureeditorpage.app.sticker.viewmodel.StickerViewModel
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper
import com.oplus.gallery.basebiz.R as BasebizR

/**
 * 编辑页面自定义贴图的管理页面
 *
 * @param stickerContext 上下文
 * @param stickerViewModel 贴图viewModel
 */
@SuppressLint("NotifyDataSetChanged")
class StickerCustomManagementDialog(
    private val stickerContext: Context,
    internal val stickerViewModel: StickerViewModel,
    private val onItemClickListener: OnItemClickListener
) : StickerManagement(stickerContext) {


    companion object {
        /**
         * Zero as a count: a selected count above it switches the title to the plural form, and a
         * count equal to it disables delete.
         */
        private const val DEFAULT_VALUE = 0
    }

    /**
     * Built once and then reused, so removeObserver in onStop gets the same instance that observe
     * registered; a new Observer there would not match.
     */
    private val stickerListObserver by lazy { Observer(StickerListSubmitLambda(this)) }

    /**
     * Shows the selectors on items and lets the view model update their visibility, then sets the
     * title from the current selection count.
     */
    override fun enterEditMode() {
        super.enterEditMode()
        managementAdapter?.changeItemSelectedViewVisible(true)
        stickerViewModel.changeItemSelectViewVisible()
        updateTitle()
    }

    @SuppressLint("NotifyDataSetChanged")
    internal fun exitSelectMode() {
        isSelectMode = false
        selectAllMenuItem?.isVisible = false
        addStickerMenuItem?.isVisible = true
        editStickerMenuItem?.isVisible = true
        toolbar?.run {
            setNavigationIcon(BasebizR.drawable.common_ic_back)
            title = stickerContext.getString(
                R.string.picture_editor_sticker_manage_title
            )
        }

        deleteText?.visibility = View.GONE
        deleteDividerView?.visibility = View.GONE
        managementAdapter?.changeItemSelectedViewVisible(false)
        stickerViewModel.clearCustomSelectedState()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        exitSelectMode()
        // Outside select mode one press dismisses the dialog; inside select mode the first press
        // only leaves select mode.
        toolbar?.setNavigationOnClickListener {
            if (isSelectMode) {
                exitSelectMode()
            } else {
                dismiss()
            }
        }

        managementAdapter = StickerManagementAdapter(
            context,
            itemWidth,
            stickerViewModel.viewModelScope,
            object : OnItemClickListener {
                // Taps outside select mode and taps with a null item do nothing; otherwise the
                // item's id is toggled in the view model, and onSelectChange is not called from
                // here.
                override fun onItemClick(stickerItem: StickerItem?, type: String, position: Int?) {
                    if (isSelectMode) {
                        stickerItem?.run { stickerViewModel.clickCustomSingleSticker(id) }
                    }
                }
            })
        recyclerView?.adapter = managementAdapter
        // stickerContext must be a PhotoEditorActivity or this cast throws. The observer is
        // removed when the dialog stops and added again when it starts.
        stickerViewModel.customStickerItems.observe(stickerContext as PhotoEditorActivity, stickerListObserver)

    }

    override fun onStart() {
        super.onStart()
        // onStop removes the observer, so each start has to register it again; LiveData ignores a
        // second observe of the same observer with the same owner.
        stickerViewModel.customStickerItems.observe(stickerContext as PhotoEditorActivity, stickerListObserver)
    }

    override fun onStop() {
        // Detached before super.onStop, so list updates stop reaching the dialog while it is
        // stopped.
        stickerViewModel.customStickerItems.removeObserver(stickerListObserver)
        super.onStop()
    }

    private fun updateTitle() {
        // Example: with 0 selected the title is the plain select prompt; with 3 selected the
        // plural string is given 3 both as the quantity and as the format argument.
        val selectedSize = stickerViewModel.getCustomSelectCount()
        var title: String =
            context.resources.getString(R.string.picture3d_title_select_sticker)
        if (selectedSize > DEFAULT_VALUE) {
            title = context.resources.getQuantityString(
                BasebizR.plurals.base_title_has_select, selectedSize, selectedSize
            )
        }
        toolbar?.title = title
    }

    /**
     * The back key follows the same two-step rule as the navigation icon.
     */
    override fun onBackPressed() {
        if (isSelectMode) {
            exitSelectMode()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * In browse mode only the total-count subtitle is refreshed. In select mode an empty or null
     * list leaves select mode and dismisses the dialog, and the title and controls below are still
     * updated.
     */
    override fun onSelectChange() {
        if (!isSelectMode) {
            toolbar?.subtitle =
                stickerContext.resources.getQuantityString(
                    BasebizR.plurals.base_item_count,
                    stickerViewModel.getCustomStickerCount(), stickerViewModel.getCustomStickerCount()
                )
            return
        }
        if (stickerViewModel.customStickerItems.value.isNullOrEmpty()) {
            exitSelectMode()
            dismiss()
        }
        updateTitle()
        // Delete is enabled only when at least one sticker is selected; isEnableAll and the check
        // image both follow the view model's all-selected state.
        deleteText?.isEnabled = (stickerViewModel.getCustomSelectCount() != DEFAULT_VALUE)
        isEnableAll = stickerViewModel.isSelectAllCustomSticker()
        selectAllCheckImage?.isSelected = isEnableAll
    }

    override fun deleteSelectedStickers() {
        // The view model returns a pair of deleted and remaining counts, and both are passed to
        // the tracker.
        val (deleteStickerCount, remainStickerCount) = stickerViewModel.deleteCustomStickers()
        StickerTrackHelper.trackDeleteStickerCount(deleteStickerCount, remainStickerCount)
    }

    override fun enableSelectAll(enable: Boolean) {
        // Shows the selectors before toggling, so select-all works even if they were hidden.
        managementAdapter?.changeItemSelectedViewVisible(true)
        stickerViewModel.clickCustomSelectAll(enable)
    }

    override fun showDeleteConfirmDialog(view: View) {
        // Keeps a second confirm dialog from opening over one that is still showing.
        if (deleteConfirmDialog?.isShowing == true) {
            return
        }
        // The selected count is read once here and placed in the title; cancel only closes the
        // dialog.
        val selectSize = stickerViewModel.getCustomSelectCount()

        deleteConfirmDialog =
            ConfirmDialog.Builder(context)
                .setNeutralButton(
                    BasebizR.string.base_comfirm_delete,
                    ActionDialogClickListener(this, ActionDialogClickListener.ACTION_TYPE_STICKER_CUSTOM_MANAGEMENT_DELETE2)
                )
                .setNegativeButton(BasebizR.string.common_cancel) { _, _ -> }
                .setTitle(
                    context.resources.getString(
                        R.string.picture_editor_sticker_manage_delete_remind,
                        selectSize
                    )
                )
                .build()
                .show()
        // Runs every time a confirm dialog is shown, after show().
        PictureEditTrackHelper.onClearStickerDeleteActions()
    }

    override fun addStickerClick() {
        // Passes a null item with the type "enter_add_sticker" to the outer listener.
        onItemClickListener.onItemClick(null, "enter_add_sticker")
    }
}
