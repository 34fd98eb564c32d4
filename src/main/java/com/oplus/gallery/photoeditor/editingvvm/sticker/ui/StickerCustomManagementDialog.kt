/*
 * Shows a dialog for managing custom stickers, switching between a normal browsing mode and a
 * select mode used for deletion. The base class provides the toolbar, menu items, delete controls
 * and adapter slot, and this class toggles them while passing user actions to the item listener or
 * IStickerDialogCallback. Selection state comes back through callback lambdas in onSelectChange
 * and showDeleteConfirmDialog, and list contents arrive through notifyData. Back and navigation
 * presses leave select mode before they close the dialog.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import com.oplus.aiunit.vision.DialogActionListener
import com.oplus.aiunit.vision.StickerSelectionTitleUpdater
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.sticker.adapter.OnItemClickListener
import com.oplus.gallery.photoeditor.editingvvm.sticker.adapter.StickerManagementAdapter
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem
import kotlinx.coroutines.CoroutineScope
import com.oplus.gallery.basebiz.R as BasebizR

class StickerCustomManagementDialog(
    private val stickerContext: Context,
    private val viewModeScope: CoroutineScope,
    private val onItemClickListener: OnItemClickListener,
    internal val stickerCallback: IStickerDialogCallback
) : StickerManagement(stickerContext) {

    override fun addStickerClick() {
        // A null item with the "enter_add_sticker" type tells the outer listener to start adding a
        // sticker rather than acting on an existing one.
        onItemClickListener.onItemClick(null, "enter_add_sticker")
    }

    override fun deleteSelectedStickers() {
        stickerCallback.deleteCustomSelectSticker()
    }

    override fun enableSelectAll(isEnable: Boolean) {
        // Selection marks are shown before the flag is passed on, so toggling select-all never
        // leaves items without visible check state.
        managementAdapter?.changeItemSelectedViewVisible(true)
        stickerCallback.enableCustomSelectAll(isEnable)
    }

    override fun enterEditMode() {
        super.enterEditMode()
        managementAdapter?.changeItemSelectedViewVisible(true)
        stickerCallback.enterEditMode()
        stickerCallback.setEditModeTitle(StickerSelectionTitleUpdater(this))
    }

    /**
     * Restores the normal-mode toolbar and menus, hides delete controls and selection marks, then
     * has the callback drop its custom selection state.
     */
    fun resetToNormalMode() {
        isSelectMode = false
        selectAllMenuItem?.isVisible = false
        addStickerMenuItem?.isVisible = true
        editStickerMenuItem?.isVisible = true
        toolbar?.setNavigationIcon(BasebizR.drawable.common_ic_back)
        toolbar?.title = stickerContext.getString(R.string.picture_editor_sticker_manage_title)
        deleteText?.visibility = View.GONE
        deleteDividerView?.visibility = View.GONE
        managementAdapter?.changeItemSelectedViewVisible(false)
        stickerCallback.clearCustomState()
    }

    fun notifyData(list: List<StickerItem>?) {
        // If this runs before onCreate has created the adapter, the list is dropped because of the
        // safe call.
        managementAdapter?.submitList(list)
    }

    override fun onBackPressed() {
        // The first back press in select mode only returns to normal mode, and a second one closes
        // the dialog.
        if (isSelectMode) {
            resetToNormalMode()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resetToNormalMode()
        // The navigation icon follows the same two-step rule as onBackPressed: leave select mode
        // first, dismiss after that.
        toolbar?.setNavigationOnClickListener {
            backActionForClickable(Runnable {
                if (isSelectMode) {
                    resetToNormalMode()
                } else {
                    dismiss()
                }
            })
        }
        managementAdapter = StickerManagementAdapter(context, itemWidth, viewModeScope, object : OnItemClickListener {
            override fun onItemClick(item: StickerItem?, type: String, temp: Int?) {
                // Taps only count while in select mode with a real item, and normal-mode taps are
                // ignored.
                if (isSelectMode && item != null) {
                    stickerCallback.clickCustomSickerSingle(item.id)
                }
            }
        })
        recyclerView?.adapter = managementAdapter
        // Data loading starts after the adapter is attached, so lists delivered through notifyData
        // reach submitList.
        stickerCallback.initCustomData()
    }

    override fun onSelectChange() {
        var customStickerItems: List<StickerItem>? = null
        // The list is read right after this call, so only a value the callback hands over before
        // returning is seen, and it stays null otherwise.
        stickerCallback.onSelectChange { stickerSelectionBean ->
            customStickerItems = stickerSelectionBean?.customStickerItems
        }
        if (isSelectMode) {
            // Emptying the list in select mode leaves the mode and closes the dialog.
            if (customStickerItems.isNullOrEmpty()) {
                resetToNormalMode()
                dismiss()
            }
            stickerCallback.setEditModeTitle(StickerSelectionTitleUpdater(this))
            val selectCount = customStickerItems?.count { it.isSelected }
            // Delete is enabled only when something is selected, for example 2 of 5 selected gives
            // true and 0 of 5 gives false.
            deleteText?.isEnabled = (selectCount != INITIAL_VALUE)
            // Select-all is on when every item is selected: 5 of 5 gives true, 4 of 5 gives false.
            isEnableAll = customStickerItems?.size == selectCount
            selectAllCheckImage?.isSelected = isEnableAll
        } else {
            // In normal mode the subtitle shows the item count, falling back to 0 when no list was
            // delivered.
            toolbar?.subtitle = stickerContext.resources.getQuantityString(
                BasebizR.plurals.base_item_count, customStickerItems?.size ?: 0, customStickerItems?.size ?: 0
            )
        }
    }

    override fun showDeleteConfirmDialog(view: View) {
        // This guard keeps repeated taps from stacking a second confirm dialog.
        if (deleteConfirmDialog?.isShowing == true) {
            return
        }
        var customStickerItems: List<StickerItem>? = null
        stickerCallback.showDeleteConfirmDialog { stickerSelectionBean ->
            customStickerItems = stickerSelectionBean?.customStickerItems
        }
        // With no list the count falls back to 0, and this count fills the title's format
        // argument, for example 3 for three selected stickers.
        val selectCount = customStickerItems?.count { it.isSelected } ?: INITIAL_VALUE
        deleteConfirmDialog = ConfirmDialog.Builder(context)
            .setNeutralButton(BasebizR.string.base_comfirm_delete) { _, _ -> deleteSelectedStickers() }
            .setNegativeButton(BasebizR.string.common_cancel) { _, _ -> }
            .setTitle(context.resources.getString(R.string.picture_editor_sticker_manage_delete_remind, selectCount))
            .build().show()
    }

    companion object {
        const val INITIAL_VALUE: Int = 0
    }
}
