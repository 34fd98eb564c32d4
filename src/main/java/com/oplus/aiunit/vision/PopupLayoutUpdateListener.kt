/*
 * Once the list's item animations finish, recomputes the popup's bounds against the anchor
 * position and resizes the popup window to match. The new bounds are also written into the shared
 * bounds reference, so any code holding that reference sees the latest value.
 */
package com.oplus.aiunit.vision

import android.util.Log

import androidx.recyclerview.widget.RecyclerView

import com.oplus.gallery.photo_page.ui.section.intelliRecommend.MoreFuncPopupWindowWrapper

import kotlin.jvm.internal.Ref

internal class PopupLayoutUpdateListener(
    val bounds: Ref.ObjectRef<MoreFuncPopupWindowWrapper.Bounds?>,
    val popupWrapper: MoreFuncPopupWindowWrapper,
    val anchorPosition: IntArray
) :
    RecyclerView.ItemAnimator.ItemAnimatorFinishedListener {
    override fun onAnimationsFinished() {
        val computeBounds = popupWrapper.computeBounds(anchorPosition, false)
        // When no bounds can be computed, both the shared reference and the window keep their
        // previous values.
        if (computeBounds != null) {
            bounds.element = computeBounds
            Log.d("MoreFuncPopupWindowWrapper", "show, update layout")
            val popupWindow = popupWrapper.popupWindow
            val newBounds = bounds.element as MoreFuncPopupWindowWrapper.Bounds
            popupWindow.update(newBounds.x, newBounds.y, newBounds.width, newBounds.height)
        }
    }
}
