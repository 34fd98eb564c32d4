/*
 * Keeps pooled holders that pair a slot index with its item data and drawable. obtain() reuses a
 * pooled instance when one is free and builds a new one otherwise. recycle() clears the instance
 * and hands it back to the pool.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.climber

import android.graphics.drawable.Drawable

import androidx.core.util.Pools

import com.oplus.gallery.photo_page.ui.section.thumblinesection.IReuse
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photopager.strategy.Slottable

class ThumbLineSlot private constructor() : Slottable, IReuse<ThumbLineSlot> {
    companion object {
        /**
         * Holds at most 10 idle instances; when the pool is full, a released slot is simply not
         * kept.
         */
        private val pool = Pools.SimplePool<ThumbLineSlot>(10)

        fun obtain(): ThumbLineSlot {
            // The slot is reset even when it is new, so every caller starts from slot -1 with no
            // data.
            val instance = pool.acquire() ?: ThumbLineSlot()
            instance.reset()
            return instance
        }
    }

    override var slot: Int = -1
    var content: Drawable? = null
    var viewData: PhotoItemViewData? = null

    fun convertToString() = StringBuilder("instance:")
        .append(hashCode())
        .append(", position:")
        .append(slot)
        .append(", viewData:")
        .append(viewData?.id)
        .append(", content:")
        .append(content?.hashCode() ?: 0)
        .toString()

    override fun recycle() {
        reset()
        // Callers must not use this instance after recycling it. Releasing an instance that is
        // already in the pool throws.
        pool.release(this)
    }

    override fun reset() {
        slot = -1
        viewData = null
        content = null
    }

    override fun copy(): ThumbLineSlot = obtain()
}
