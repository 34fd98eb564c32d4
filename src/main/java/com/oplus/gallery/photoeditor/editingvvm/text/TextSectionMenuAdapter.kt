/*
 * Holds the text section's menu items. Every holder gets a color animation and a press animation,
 * using the mask color for the disabled and unselected states and white for the selected state.
 * bindData then tints the icon from the item's isSelected flag: black when selected, white
 * otherwise. The section reference serves only to reach its activity's resources for those two
 * tints.
 */
package com.oplus.gallery.photoeditor.editingvvm.text

import android.view.View
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.EditorColorAnimViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
import com.oplus.gallery.business_lib.template.editor.adapter.setViewSelectedState
import com.oplus.gallery.business_lib.template.editor.anim.EditorColorAnimation
import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData

class TextSectionMenuAdapter(
    val section: TextSection,
    activity: BaseActivity,
    list: List<EditorMenuItemViewData>
) : EditorMenuAdapter<EditorMenuItemViewData>(activity, list) {

    override fun createViewHolder(itemView: View, i: Int): BaseRecycleViewHolder {
        val animHolder = EditorColorAnimViewHolder(itemView, EditorColorAnimation(), EditorPressAnimation()).apply {
            setSupportPressAnim(this)
            setSelectedAnimEnable(true)
            setSelectedAnimView(this)
            setDisableColor(mContext.getColor(R.color.base_editor_menu_item_mask))
            setUnselectedColor(mContext.getColor(R.color.base_editor_menu_item_mask))
            setSelectedColor(mContext.getColor(R.color.base_white))
        }

        return animHolder
    }

    override fun bindData(viewHolder: BaseRecycleViewHolder, position: Int, data: EditorMenuItemViewData) {
        // The base adapter binds the item first, and the selected state and icon tint are applied
        // on top of that.
        super.bindData(viewHolder, position, data)

        // 1: 选中, 2: 未选中
        viewHolder.setViewSelectedState(if (data.isSelected) 1 else 2)
        val tintColor = if (data.isSelected) {
            section.activity.resources.getColor(R.color.base_black, null)
        } else {
            section.activity.resources.getColor(R.color.base_white, null)
        }
        // No tint is applied when getMenuItemView finds no menu item view or the view has no icon
        // drawable.
        getMenuItemView(viewHolder)?.iconDrawable?.setTint(tintColor)
    }
}
