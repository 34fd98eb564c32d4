/*
 * Manages recently used stickers in a dialog that is always in select mode: onCreate enters edit
 * mode and shows item selectors right away. Each item tap toggles selection in StickerViewModel
 * and at once calls onSelectChange. onSelectChange rebuilds the title, the delete button and the
 * select-all state from the view model's counts, and dismisses the dialog when the list is empty.
 * Deletion is confirmed through ActionDialogClickListener with the recent-delete action type, and
 * deleteSelectedStickers records tracking fields from the result.
 */
package com.oplus.gallery.pictureeditorpage.app.sticker.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.oplus.aiunit.vision.ActionDialogClickListener
import com.oplus.aiunit.vision.RecentStickerListConsumer
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.sticker.adapter.OnItemClickListener
import com.oplus.gallery.photoeditor.editingvvm.sticker.adapter.StickerManagementAdapter
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerManagement
import com.oplus.gallery.pictureeditorpage.PhotoEditorActivity
import com.oplus.gallery.pictureeditorpage.app.sticker.viewmodel.StickerViewModel
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper
import com.oplus.gallery.basebiz.R as BasebizR

/**
 * 编辑页面贴图的管理页面
 *
 * @param stickerContext 上下文
 */
@SuppressLint("NotifyDataSetChanged")
class StickerRecentManagementDialog(
    private val stickerContext: Context,
    val stickerViewModel: StickerViewModel
) : StickerManagement(stickerContext) {

    companion object {
        /**
         * Zero as a count, used as the threshold for the plural title and for enabling delete.
         */
        private const val DEFAULT_VALUE = 0
    }

    override fun enterEditMode() {
        super.enterEditMode()
        // Starts from the plain select prompt; onSelectChange replaces it with the counted title
        // once a sticker is selected.
        toolbar?.title = stickerContext.getString(R.string.picture3d_title_select_sticker)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edit mode is entered at creation, so there is no browse state and the navigation icon
        // only dismisses.
        enterEditMode()
        toolbar?.setNavigationOnClickListener {
            dismiss()
        }
        managementAdapter = StickerManagementAdapter(
            context,
            itemWidth,
            stickerViewModel.viewModelScope,
            object : OnItemClickListener {
                override fun onItemClick(stickerItem: StickerItem?, type: String, position: Int?) {
                    // A null item skips the toggle, but onSelectChange still runs and refreshes
                    // the UI from the view model.
                    stickerItem?.run { stickerViewModel.clickRecentSingleSticker(stickerItem.id) }
                    onSelectChange()
                }
            })
        // Selectors are visible from the start because this dialog is only ever in select mode.
        recyclerView?.adapter = managementAdapter?.apply {
            changeItemSelectedViewVisible(true)
        }
        // The cast throws if stickerContext is not a PhotoEditorActivity; the observer follows the
        // activity's lifecycle and is not removed anywhere in this class.
        stickerViewModel.recentStickerItems.observe(stickerContext as PhotoEditorActivity, Observer(RecentStickerListConsumer(this)))

    }

    override fun onBackPressed() {
        // Clears the recent selection in the view model before the default back handling closes
        // the dialog.
        stickerViewModel.clearRecentSelectedState()
        super.onBackPressed()
    }

    override fun onSelectChange() {
        // An empty or null list dismisses the dialog, but the code below still runs. Example: with
        // 2 selected the title becomes the plural string for 2 and delete is enabled.
        if (stickerViewModel.recentStickerItems.value.isNullOrEmpty()) {
            dismiss()
        }
        val selectedSize = stickerViewModel.getRecentSelectCount()
        var title = context.resources.getString(R.string.picture3d_title_select_sticker)
        if (selectedSize > DEFAULT_VALUE) {
            title = context.resources.getQuantityString(
                BasebizR.plurals.base_title_has_select, selectedSize, selectedSize
            )
        }
        deleteText?.isEnabled = (selectedSize != DEFAULT_VALUE)
        toolbar?.title = title
        selectAllCheckImage?.isSelected = stickerViewModel.isSelectAllRecentSticker()
        isEnableAll = stickerViewModel.isSelectAllRecentSticker()
    }

    override fun deleteSelectedStickers() {
        // "count" is added only when something was deleted. "delete_type" is "all_delete" when
        // nothing remains, for example 4 of 4 deleted, and "remain_count" is always added. The
        // fields are added before trackEditStickerDelete sends them with oper_result "1".
        val (deleteStickerCount, remainStickerCount) = stickerViewModel.deleteRecentStickers()
        if (deleteStickerCount > 0) {
            PictureEditTrackHelper.addEditStickerDeleteAction(
                "count",
                deleteStickerCount.toString()
            )
        }
        PictureEditTrackHelper.addEditStickerDeleteAction(
            "delete_type",
            if (remainStickerCount > 0) {
                "delete"
            } else {
                "all_delete"
            }
        )
        PictureEditTrackHelper.addEditStickerDeleteAction(
            "remain_count",
            remainStickerCount.toString()
        )
        PictureEditTrackHelper.trackEditStickerDelete(
            "oper_result",
            "1"
        )
    }

    override fun enableSelectAll(enable: Boolean) {
        // Unlike the custom dialog, selector visibility is left alone, since the selectors have
        // been shown since onCreate.
        stickerViewModel.clickRecentSelectAll(enable)
    }

    override fun showDeleteConfirmDialog(view: View) {
        // Keeps a second confirm dialog from opening while one is still showing.
        if (deleteConfirmDialog?.isShowing == true) {
            return
        }
        val selectSize = stickerViewModel.getRecentSelectCount()

        deleteConfirmDialog =
            ConfirmDialog.Builder(context)
                .setNeutralButton(
                    BasebizR.string.base_comfirm_delete,
                    ActionDialogClickListener(this, ActionDialogClickListener.ACTION_TYPE_STICKER_RECENT_MANAGEMENT_DELETE2)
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

}
