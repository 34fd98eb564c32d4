/*
 * A global layout listener that sizes the list's first child, when it is a FrameLayout, to the
 * fragment's app bar height minus the toolbar divider height, then unregisters itself.
 */
package com.oplus.gallery.business_lib.ui.fragment

import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.foundation.util.debug.GLog
import com.support.appcompat.R

class RefreshRecycleViewTopPaddingListener(
    private val recyclerView: RecyclerView,
    private val fragment: BasePreferenceWithAppbarFragment
) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // getChildAt(0) is the first laid-out child, not necessarily adapter position 0; any
        // FrameLayout there is resized.
        val headerView = recyclerView.getChildAt(0)
        if (headerView != null && headerView is FrameLayout) {
            val topPadding = fragment.appBarLayout?.measuredHeight?.minus(
                fragment.resources.getDimensionPixelSize(
                    R.dimen.toolbar_divider_height
                )
            )
            // Zero or negative heights, as before the app bar is measured, are skipped, but the
            // listener is still removed.
            if (topPadding != null && topPadding > 0) {
                val layoutParams = headerView.layoutParams as RecyclerView.LayoutParams
                if (layoutParams.height != topPadding) {
                    layoutParams.height = topPadding
                    headerView.layoutParams = layoutParams
                    GLog.d(
                        "BasePreferenceWithAppbarFragment",
                        "refreshRecycleViewTopPadding and set header height, topPadding =$topPadding"
                    )
                }
            }
            // Removal happens only inside the FrameLayout branch, so with no such first child the
            // listener stays registered and runs again on later layout passes.
            recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
}
