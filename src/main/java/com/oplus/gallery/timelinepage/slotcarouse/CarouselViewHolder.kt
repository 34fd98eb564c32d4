/*
 * Adapts a View to TargetHolder and keeps its own copies of scale and alpha, so animations can
 * keep writing them while the view is held back. setEnable switches between applying those copies
 * and showing the view at scale 1 and alpha 1.
 */
package com.oplus.gallery.timelinepage.slotcarouse

import android.content.Context
import android.view.View

import com.oplus.gallery.foundation.ui.helper.TargetHolder

class CarouselViewHolder(private val view: View) : TargetHolder {
    private var enabled = true

    /**
     * Starts from the view's value at construction; while disabled only this copy changes.
     */
    override var alpha: Float = view.alpha
        set(value) {
            field = value
            if (enabled) view.alpha = value
        }
    override val context: Context
        get() = view.context
    override fun invalidate() {
        view.invalidate()
    }
    override val height: Int
        get() = view.height
    override var scaleX: Float = view.scaleX
        set(value) {
            field = value
            if (enabled) view.scaleX = value
        }
    override var scaleY: Float = view.scaleY
        set(value) {
            field = value
            if (enabled) view.scaleY = value
        }
    override val width: Int
        get() = view.width

    /**
     * Disabling keeps the copies, so re-enabling restores the latest animated values.
     */
    fun setEnable(enable: Boolean) {
        enabled = enable
        if (enabled) {
            view.scaleX = this.scaleX
            view.scaleY = this.scaleY
            view.alpha = this.alpha
        } else {
            view.scaleX = 1f
            view.scaleY = 1f
            view.alpha = 1f
        }
    }
}
