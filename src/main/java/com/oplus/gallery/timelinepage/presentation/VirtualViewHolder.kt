/*
 * Adapts a list of ItemHolder entries to the TargetHolder interface so they can be driven as one
 * target tied to a host view. Each getter reads only the first holder, while the alpha and scale
 * setters write to every holder to keep them in step, and invalidate redraws the host view.
 */
package com.oplus.gallery.timelinepage.presentation

import android.content.Context
import android.view.View
import com.oplus.gallery.business_lib.timeline.diff.ItemHolder
import com.oplus.gallery.foundation.ui.helper.TargetHolder

class VirtualViewHolder(val view: View, private val itemHolders: List<ItemHolder>) : TargetHolder {
    /**
     * With an empty list, width, height, alpha and both scales all fall back to 1.
     */
    override val width: Int
        get() = itemHolders.firstOrNull()?.rect?.width() ?: 1

    override val height: Int
        get() = itemHolders.firstOrNull()?.rect?.height() ?: 1

    override var alpha: Float
        get() = itemHolders.firstOrNull()?.alpha ?: 1f
        set(value) {
            itemHolders.forEach {
                it.alpha = value
            }
        }

    override var scaleX: Float
        get() = itemHolders.firstOrNull()?.scaleX ?: 1f
        set(value) {
            itemHolders.forEach {
                it.scaleX = value
            }
        }
    override var scaleY: Float
        get() = itemHolders.firstOrNull()?.scaleY ?: 1f
        set(value) {
            itemHolders.forEach {
                it.scaleY = value
            }
        }

    override val context: Context
        get() = view.context

    override fun invalidate() {
        view.invalidate()
    }
}
