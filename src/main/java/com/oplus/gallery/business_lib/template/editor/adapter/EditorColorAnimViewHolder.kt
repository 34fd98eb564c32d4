/*
 * A menu-item holder whose selection animation changes only the item's background color. The
 * EditorColorAnimation delegate is also given to the base class as its selection animation, and it
 * holds the disabled, selected and unselected colors. Each animated Int is written to the
 * EditorMenuItemView background in updateAnimValue.
 */
package com.oplus.gallery.business_lib.template.editor.adapter

import android.view.View

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.widget.EditorMenuItemView
import com.oplus.gallery.business_lib.template.editor.anim.EditorColorAnimation
import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation
import com.oplus.gallery.business_lib.template.editor.anim.IPressAnimation
import com.oplus.gallery.business_lib.template.editor.anim.ISelectableColorAnim

class EditorColorAnimViewHolder(
    itemView: View,
    private val selectableColorAnim: ISelectableColorAnim? = EditorColorAnimation(),
    pressAnimation: IPressAnimation? = EditorPressAnimation()
) : EditorAnimViewHolder(itemView, selectableColorAnim, pressAnimation),
    ISelectableColorAnim {

    /**
     * This is null when the layout has no such id, which turns background updates into no-ops.
     */
    private val menuItemView: EditorMenuItemView? = findViewById(R.id.base_editorMenuItem_item_icon)

    override fun setDisableColor(color: Int) {
        selectableColorAnim?.setDisableColor(color)
    }

    override fun setSelectedColor(color: Int) {
        selectableColorAnim?.setSelectedColor(color)
    }

    override fun setUnselectedColor(color: Int) {
        selectableColorAnim?.setUnselectedColor(color)
    }

    override fun updateAnimValue(value: Any) {
        (value as? Int)?.let {
            menuItemView?.itemBackgroundColor = it
        }
    }
}
