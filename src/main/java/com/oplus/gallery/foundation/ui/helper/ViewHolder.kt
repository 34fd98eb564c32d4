/*
 * Adapts a plain View to TargetHolder by passing size, alpha, scale and invalidation straight
 * through to the wrapped view, so code written against TargetHolder can drive it.
 */
package com.oplus.gallery.foundation.ui.helper

import android.content.Context
import android.view.View

class ViewHolder(val view: View) : TargetHolder {

    override val context: Context get() =  view.context

    override val width: Int get() = view.width

    override val height: Int get() = view.height

    override var alpha: Float
        get() = view.alpha
        set(value) {
            view.alpha = value
        }

    override var scaleX: Float
        get() = view.scaleX
        set(value) {
            view.scaleX = value
        }

    override var scaleY: Float
        get() = view.scaleY
        set(value) {
            view.scaleY = value
        }

    override fun invalidate() {
        view.invalidate()
    }
}
