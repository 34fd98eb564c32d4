/*
 * Item animator that drops appear animations entirely. It also skips persistence animations for
 * items whose post-layout bounds lie wholly outside the parent, and leaves every other case to
 * DefaultItemAnimator.
 */
package com.oplus.gallery.photopager.viewpager.widget

import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * 屏蔽新增动效，以及显示区域外的停留动效.
 */
class COUIItemAnimator : DefaultItemAnimator() {
    override fun animateAppearance(
        viewHolder: RecyclerView.ViewHolder,
        preInfo: RecyclerView.ItemAnimator.ItemHolderInfo?,
        postLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo
    ): Boolean {
        // Reporting the finish at once lets RecyclerView treat the holder as done, and returning
        // false asks for no pending-animation pass.
        dispatchAnimationFinished(viewHolder)
        return false
    }

    override fun animatePersistence(
        viewHolder: RecyclerView.ViewHolder,
        preInfo: RecyclerView.ItemAnimator.ItemHolderInfo,
        postInfo: RecyclerView.ItemAnimator.ItemHolderInfo
    ): Boolean {
        // 移除不在显示区域内的停留动效
        val parentView = viewHolder.itemView.parent as View
        val parentWidth = parentView.width
        // With a parent 1080 px wide, an item whose left is 1080 or whose right is 0 is
        // off-screen, so it is finished without animating; the vertical check below works the same
        // way with height.
        if (postInfo.right <= 0 || postInfo.left >= parentWidth) {
            dispatchAnimationFinished(viewHolder)
            return false
        }
        val parentHeight = parentView.height
        if (postInfo.bottom <= 0 || postInfo.top >= parentHeight) {
            dispatchAnimationFinished(viewHolder)
            return false
        }
        return super.animatePersistence(viewHolder, preInfo, postInfo)
    }
}
