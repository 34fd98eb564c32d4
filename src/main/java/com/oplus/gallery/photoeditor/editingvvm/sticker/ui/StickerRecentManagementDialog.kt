/*
 * Dialog for managing recently used stickers, with all data work handed to IStickerDialogCallback.
 * onCreate builds the adapter, sends item clicks to clickRecentStickerSingle, then asks the
 * callback to load recent data, which comes back through notifyData. On a selection change, the
 * callback passes the current selection to a lambda. From the selected count, the dialog updates
 * the toolbar title, the delete button and the select-all check. Deletion and select-all are
 * forwarded to the callback.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.sticker.adapter.OnItemClickListener
import com.oplus.gallery.photoeditor.editingvvm.sticker.adapter.StickerManagementAdapter
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem
import kotlinx.coroutines.CoroutineScope

/**
 * Sticker recent management dialog
 */
class StickerRecentManagementDialog(
    private val stickerContext: Context,
    val lifecycleScope: CoroutineScope,
    val stickerCallback: IStickerDialogCallback
) : StickerManagement(stickerContext) {
    override fun deleteSelectedStickers() {
        stickerCallback.deleteRecentSelectSticker()
    }

    override fun enableSelectAll(isEnable: Boolean) {
        stickerCallback.enableRecentSelectAll(isEnable)
    }

    fun notifyData(stickerData: List<StickerItem>?) {
        // If this runs before onCreate has created the adapter, the safe call drops the list.
        managementAdapter?.submitList(stickerData)
    }

    override fun onSelectChange() {
        stickerCallback.onSelectChange { selectData ->
            selectData?.run {
                // A null or empty recent list dismisses the dialog, but the rest of the block
                // still runs and updates the views.
                if (recentStickerItems.isNullOrEmpty()) {
                    dismiss()
                }
                // Example: 3 of 5 selected gives a plural "has selected" title for 3, delete
                // enabled and select-all off; 0 selected falls back to the plain select-sticker
                // title.
                val size = recentStickerItems?.count { it.isSelected } ?: DEFAULT_VALUE
                val toolbarHeader = context.resources.getString(R.string.picture3d_title_select_sticker)
                val finalHeader =
                    if (size > DEFAULT_VALUE) {
                        context.resources.getQuantityString(
                            com.oplus.gallery.basebiz.R.plurals.base_title_has_select,
                            size,
                            size
                        )
                    } else {
                        toolbarHeader
                    }
                deleteText?.isEnabled = size != DEFAULT_VALUE
                toolbar?.title = finalHeader
                // A non-null empty list counts as all selected, because its selected count of 0
                // equals its size.
                val isAllSelected = (recentStickerItems != null && size == recentStickerItems?.size)
                selectAllCheckImage?.isSelected = isAllSelected
                isEnableAll = isAllSelected
            }
        }
    }

    override fun showDeleteConfirmDialog(view: View) {
        // Returning early avoids stacking a second confirm dialog over one still showing.
        if (deleteConfirmDialog?.isShowing == true) {
            return
        }
        var deleteCount = DEFAULT_VALUE
        // deleteCount only changes if the callback runs this lambda before the builder below reads
        // it; otherwise the title uses 0.
        stickerCallback.showDeleteConfirmDialog { selectData ->
            deleteCount = selectData?.run {
                recentStickerItems?.count { it.isSelected }
            } ?: 0
        }

        val deleteConfirmDialog = ConfirmDialog.Builder(context)
            .setNeutralButton(
                com.oplus.gallery.basebiz.R.string.base_comfirm_delete
            ) { _, _ -> deleteSelectedStickers() }
            .setNegativeButton(
                com.oplus.gallery.basebiz.R.string.common_cancel
            ) { _, _ -> }
            .setTitle(
                context.resources.getString(
                    R.string.picture_editor_sticker_manage_delete_remind,
                    deleteCount
                )
            ).build()
        // The shown dialog is kept so the next call can check isShowing.
        this.deleteConfirmDialog = deleteConfirmDialog.show()
    }

    override fun enterEditMode() {
        super.enterEditMode()
        toolbar.apply {
            this?.setTitle(stickerContext.getString(R.string.picture3d_title_select_sticker))
        }
    }

    override fun onBackPressed() {
        // Recent state is cleared before the base class handles the back press.
        stickerCallback.clearRecentState()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterEditMode()
        toolbar?.setNavigationOnClickListener { onBackPressed() }
        managementAdapter =
            StickerManagementAdapter(
                getContext(),
                itemWidth,
                lifecycleScope,
                object : OnItemClickListener {
                    override fun onItemClick(item: StickerItem?, type: String, position: Int?) {
                        item?.run {
                            stickerCallback.clickRecentStickerSingle(id)
                        }
                    }
                },
            )
        recyclerView?.adapter = managementAdapter?.apply {
            changeItemSelectedViewVisible(true)
        }
        // Loading comes last, so data delivered through notifyData finds the adapter already
        // attached to the list.
        stickerCallback.initRecentData()
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}
