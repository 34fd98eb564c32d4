/*
 * Hands a new beauty menu list to the section, then finds the one-key beauty item and marks it
 * disabled-styled, selected and focus-kept, all at that same index.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.beauty.BeautySection

private class BeautyMenuListSelector(
    private val section: BeautySection
) : (List<EditorMenuItemViewData>) -> Unit {
    override fun invoke(dataList: List<EditorMenuItemViewData>) {
        section.notifyChangeBeautyMenu(dataList)
        var oneKeySelectedIndex = -1
        // The first item whose view id matches wins, since the loop breaks there and later matches
        // are never checked.
        for (index in dataList.indices) {
            val viewData = dataList[index]
            if (viewData.viewId == R.id.picture3d_editor_id_beauty_one_key_beauty) {
                oneKeySelectedIndex = index
                break
            }
        }

        dataList[oneKeySelectedIndex].isDisableStyle = true
        section.menuAdapter?.select(oneKeySelectedIndex)
        section.menuListView?.setKeepFocusItemPosition(oneKeySelectedIndex)
    }
}
