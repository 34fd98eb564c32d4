/*
 * Extension helpers let any RecyclerView.ViewHolder be asked whether it is selected, be given a
 * selected state, or be told it was recycled. Each forwards to the Selectable or
 * HolderViewRecycled interface when the holder implements it.
 */
@file:JvmName("BaseRecycleViewHolderKt")

package com.oplus.gallery.business_lib.template.editor.adapter

import androidx.recyclerview.widget.RecyclerView

import com.oplus.gallery.foundation.util.debug.GLog

private const val TAG = "BaseRecycleViewHolder"

val RecyclerView.ViewHolder.isViewSelected: Boolean
    get() {
        // A holder without Selectable logs an error and reads as unselected. setViewSelectedState
        // logs and does nothing in the same case.
        return if (this is Selectable) {
            this.isSelected
        } else {
            GLog.e(TAG, "${javaClass.simpleName} need impl interface Checkable")
            false
        }
    }

fun RecyclerView.ViewHolder.setViewSelectedState(selectedState: Int) {
    if (this is Selectable) {
        this.setSelectedState(selectedState)
    } else {
        GLog.e(TAG, "${javaClass.simpleName} need impl interface Checkable")
    }
}

fun RecyclerView.ViewHolder.onViewRecycled() {
    if (this is HolderViewRecycled) {
        // The holder passes itself as the recycled holder argument.
        this.onViewRecycled(this)
    } else {
        GLog.e(TAG, "${javaClass.simpleName} need impl interface HolderViewRecycled")
    }
}
