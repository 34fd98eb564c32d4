package com.oplus.gallery.photopager

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * The page view of a [PhotoItemHolder]: a frame filling the pager page, which holds the slot's
 * container (and the debug label when shown).
 */
internal fun Context.createPhotoItemHolderView(): ViewGroup = FrameLayout(this).apply {
    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
}

/**
 * Layout params of the slot container inside the page view: it fills the page.
 */
internal fun generateChildLayoutParams(): ViewGroup.LayoutParams =
    FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
