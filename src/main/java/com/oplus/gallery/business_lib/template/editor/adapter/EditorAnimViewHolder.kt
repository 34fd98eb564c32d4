/*
 * A view holder that is itself a selectable, pressable animation target, because it hands each
 * interface call to two optional animation objects, one for selection and one for press feedback.
 * A null delegate makes its calls no-ops and makes the matching enabled or selected query return
 * false. Press feedback defaults to EditorPressAnimation, while selection has no default.
 * Subclasses pass in their own selection animation and override updateAnimValue to apply its
 * animated values to their views.
 */
package com.oplus.gallery.business_lib.template.editor.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.oplus.gallery.business_lib.template.editor.anim.AnimationUpdateListener
import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation
import com.oplus.gallery.business_lib.template.editor.anim.IAnimObject
import com.oplus.gallery.business_lib.template.editor.anim.IPressAnimation
import com.oplus.gallery.business_lib.template.editor.anim.ISelectableAnim

open class EditorAnimViewHolder(
    itemView: View,
    private val selectableAnim: ISelectableAnim? = null,
    private val pressAnimation: IPressAnimation? = EditorPressAnimation(),
) : BaseRecycleViewHolder(itemView),
    ISelectableAnim,
    IPressAnimation,
    IAnimObject {

    override fun doDownPressAnim() {
        pressAnimation?.doDownPressAnim()
    }

    override fun doUpPressAnim() {
        pressAnimation?.doUpPressAnim()
    }

    override fun isPressAnimEnable(): Boolean = pressAnimation?.isPressAnimEnable ?: false

    override fun setPressAnimEnable(enable: Boolean) {
        pressAnimation?.isPressAnimEnable = enable
    }

    override fun isSelected(): Boolean = selectableAnim?.isSelected ?: false

    override fun isSelectedAnimEnable(): Boolean = selectableAnim?.isSelectedAnimEnable ?: false

    override fun setSelectedAnimEnable(enable: Boolean) {
        selectableAnim?.isSelectedAnimEnable = enable
    }

    /**
     * Recycling is forwarded to both delegates, selection first, each getting the same holder.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder?) {
        selectableAnim?.onViewRecycled(holder)
        pressAnimation?.onViewRecycled(holder)
    }

    override fun setPressAnimListener(listener: AnimationUpdateListener?) {
        pressAnimation?.setPressAnimListener(listener)
    }

    override fun setPressAnimView(view: View?) {
        pressAnimation?.setPressAnimView(view)
    }

    override fun setSelectedAnimListener(listener: AnimationUpdateListener?) {
        selectableAnim?.setSelectedAnimListener(listener)
    }

    override fun setSelectedAnimView(animObject: IAnimObject?) {
        selectableAnim?.setSelectedAnimView(animObject)
    }

    override fun setSelectedState(selectedState: Int) {
        selectableAnim?.setSelectedState(selectedState)
    }

    /**
     * The base holder ignores animated values, because it has no view to apply them to.
     */
    override fun updateAnimValue(value: Any) = Unit
}
