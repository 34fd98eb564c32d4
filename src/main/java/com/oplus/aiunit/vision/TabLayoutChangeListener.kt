/*
 * Reacts to layout changes of the observed view in one of two ways, chosen by mode.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.coloros.gallery3d.app.tab.TabFragment
import com.oplus.gallery.basebiz.sidepane.isSliding

/**
 * 观察 tab layout 是否变化以定位 View 的位置
 */
class TabLayoutChangeListener(
    val fragment: TabFragment,
    private val mode: Int
) :
    View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        when (mode) {
            // Mode 0 corrects the view pager when any edge moved, but skips the correction while
            // the side pane is sliding.
            0 -> {
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    if (!fragment.sidePaneAccessor.isSliding) {
                        fragment.correctViewPagerPosition()
                    }
                }
            }
            else -> {
                // Other modes update the toolbar only for horizontal changes, so a change in
                // height alone, such as bottom going from 800 to 900, is ignored.
                if (oldRight != right || oldLeft != left) {
                    fragment.updateToolbarLayout()
                }
            }
        }
    }
}
