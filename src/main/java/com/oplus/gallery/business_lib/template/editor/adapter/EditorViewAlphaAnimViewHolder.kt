/*
 * A holder whose selection animation fades the whole item view. Alpha settings go to the
 * ISelectableAlphaAnim delegate, by default EditorViewAlphaAnimation, which the base class also
 * uses for selection. Each animated Float is applied to itemView.alpha.
 */
package com.oplus.gallery.business_lib.template.editor.adapter

import android.view.View

import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation
import com.oplus.gallery.business_lib.template.editor.anim.EditorViewAlphaAnimation
import com.oplus.gallery.business_lib.template.editor.anim.IPressAnimation
import com.oplus.gallery.business_lib.template.editor.anim.ISelectableAlphaAnim

open class EditorViewAlphaAnimViewHolder(
    itemView: View,
    private val selectableAlphaAnim: ISelectableAlphaAnim? = EditorViewAlphaAnimation(),
    pressAnimation: IPressAnimation? = EditorPressAnimation()
) : EditorAnimViewHolder(itemView, selectableAlphaAnim, pressAnimation),
    ISelectableAlphaAnim {

    /**
     * Reports false when there is no selection delegate.
     */
    override fun isSelectAnimationRunning(): Boolean = selectableAlphaAnim?.isSelectAnimationRunning() ?: false

    override fun setDisableAlpha(alpha: Float) {
        selectableAlphaAnim?.setDisableAlpha(alpha)
    }

    override fun setSelectedAlpha(alpha: Float) {
        selectableAlphaAnim?.setSelectedAlpha(alpha)
    }

    override fun setUnselectedAlpha(alpha: Float) {
        selectableAlphaAnim?.setUnselectedAlpha(alpha)
    }

    /**
     * Values that are not Float, such as Int colors, leave the alpha unchanged.
     */
    override fun updateAnimValue(value: Any) {
        (value as? Float)?.let { itemView.alpha = it }
    }
}
