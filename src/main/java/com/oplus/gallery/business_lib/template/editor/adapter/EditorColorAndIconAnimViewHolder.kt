/*
 * A menu-item holder whose selection animation drives two colors on the EditorMenuItemView found
 * at construction: the item background and the icon tint. The selection delegate defaults to
 * EditorColorAndIconAnimation and is also passed to the base class as its selection animation.
 * Because of this, base selection calls and the color setters here reach one object. The setters
 * only hand colors to that delegate. Animated Int values are applied through updateAnimValue for
 * the background and updateIconAnimValue for the icon tint.
 */
package com.oplus.gallery.business_lib.template.editor.adapter

import android.view.View

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.widget.EditorMenuItemView
import com.oplus.gallery.business_lib.template.editor.anim.EditorColorAndIconAnimation
import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation
import com.oplus.gallery.business_lib.template.editor.anim.IIconAnimObject
import com.oplus.gallery.business_lib.template.editor.anim.IPressAnimation
import com.oplus.gallery.business_lib.template.editor.anim.ISelectableColorAndIconAnim

class EditorColorAndIconAnimViewHolder(
    itemView: View,
    private val selectableColorAndIconAnim: ISelectableColorAndIconAnim? = EditorColorAndIconAnimation(),
    pressAnimation: IPressAnimation? = EditorPressAnimation()
) : EditorAnimViewHolder(itemView, selectableColorAndIconAnim, pressAnimation),
    ISelectableColorAndIconAnim,
    IIconAnimObject {

    /**
     * Looked up once, after the base constructor has set up the view cache. If the layout lacks
     * this id, the field stays null and both update methods do nothing.
     */
    private val menuItemView: EditorMenuItemView? = findViewById(R.id.base_editorMenuItem_item_icon)

    override fun enableIconColorAnim(enable: Boolean) {
        selectableColorAndIconAnim?.enableIconColorAnim(enable)
    }

    override fun setDisableColor(color: Int) {
        selectableColorAndIconAnim?.setDisableColor(color)
    }

    override fun setDisableIconColor(color: Int) {
        selectableColorAndIconAnim?.setDisableIconColor(color)
    }

    override fun setSelectedColor(color: Int) {
        selectableColorAndIconAnim?.setSelectedColor(color)
    }

    override fun setSelectedIconAnimView(iconAnimObject: IIconAnimObject?) {
        selectableColorAndIconAnim?.setSelectedIconAnimView(iconAnimObject)
    }

    override fun setSelectedIconColor(color: Int) {
        selectableColorAndIconAnim?.setSelectedIconColor(color)
    }

    override fun setSelectedSpeColor(color: Int) {
        selectableColorAndIconAnim?.setSelectedSpeColor(color)
    }

    override fun setUnselectedColor(color: Int) {
        selectableColorAndIconAnim?.setUnselectedColor(color)
    }

    override fun setUnselectedIconColor(color: Int) {
        selectableColorAndIconAnim?.setUnselectedIconColor(color)
    }

    /**
     * Only Int values are applied, as the icon tint color. Any other type is dropped.
     */
    override fun updateIconAnimValue(value: Any) {
        (value as? Int)?.let { menuItemView?.setIconDrawableTintColor(it) }
    }

    /**
     * An animated Int becomes the item background color. Any other value type is ignored.
     */
    override fun updateAnimValue(value: Any) {
        (value as? Int)?.let {
            menuItemView?.itemBackgroundColor = it
        }
    }
}
