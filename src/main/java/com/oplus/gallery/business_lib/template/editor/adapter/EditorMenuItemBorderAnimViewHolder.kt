/*
 * An alpha-style holder whose selection animation colors the outer border stroke of an
 * EditorMenuItemView instead of fading the item. It extends EditorViewAlphaAnimViewHolder with an
 * EditorMenuItemBorderAnimation by default. Through IBorderColor it exposes the current stroke
 * color as getSrcColor.
 */
package com.oplus.gallery.business_lib.template.editor.adapter

import android.view.View

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.widget.EditorMenuItemView
import com.oplus.gallery.business_lib.template.editor.anim.EditorMenuItemBorderAnimation
import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation
import com.oplus.gallery.business_lib.template.editor.anim.IBorderColor
import com.oplus.gallery.business_lib.template.editor.anim.IPressAnimation
import com.oplus.gallery.business_lib.template.editor.anim.ISelectableAlphaAnim

class EditorMenuItemBorderAnimViewHolder(
    itemView: View,
    private val selectableAlphaAnim2: ISelectableAlphaAnim? = EditorMenuItemBorderAnimation(),
    pressAnimation: IPressAnimation? = EditorPressAnimation()
) : EditorViewAlphaAnimViewHolder(itemView, selectableAlphaAnim2, pressAnimation),
    IBorderColor {

    private val menuItemView: EditorMenuItemView? = findViewById(R.id.base_editorMenuItem_item_icon)

    /**
     * The value is always stored here, but it is pushed to the delegate only when that delegate is
     * an EditorMenuItemBorderAnimation. A null or other delegate never receives it.
     */
    var forceEnableSelectedAnimation: Boolean = false
        set(value) {
            field = value
            selectableAlphaAnim2.let {
                if (it is EditorMenuItemBorderAnimation) {
                    it.forceEnableSelectedAnimation = value
                }
            }
        }

    /**
     * Returns 0 when the menu item view was not found.
     */
    override fun getSrcColor(): Int = menuItemView?.outBorderStrokeColor ?: 0

    /**
     * Reports false when there is no selection delegate.
     */
    fun isOutBorderAnimationRunning(): Boolean = selectableAlphaAnim2?.isSelectAnimationRunning() ?: false

    /**
     * Replaces the parent's alpha behavior: Int values set the border stroke color, and Float
     * alpha values are ignored.
     */
    override fun updateAnimValue(value: Any) {
        (value as? Int)?.let {
            menuItemView?.outBorderStrokeColor = it
        }
    }
}
