/*
 * Handles global layout passes for two fragments, choosing by mode and casting the host to match,
 * so a host of another type throws ClassCastException on the first pass. Mode 0 works on the
 * content fragment's scroll view container, and any other mode works on the panel fragment's view
 * pager. Because onGlobalLayout runs on every layout pass, each branch only raises a height to its
 * target when the current height is smaller, so once the target is reached later passes change
 * nothing.
 */
package com.oplus.aiunit.vision

import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.size.panel.DiySizeContentFragment
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.size.panel.DiySizePanelFragment

/**
 * Mode 0 grows the scroll view's parent to the scroll view's height; any other mode
 * stretches the view pager to the space left in the panel on middle and large screens.
 */
class DiyPanelLayoutListener(val host: Fragment, val mode: Int) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        when (mode) {
            0 -> {
                host as DiySizeContentFragment
                (host.containerScrollView.parent as? FrameLayout)?.let { contentLayout ->
                    if (contentLayout.height < host.containerScrollView.height) {
                        // Assigning the layout params back is what makes the new height take
                        // effect in the next layout.
                        val heightParams = contentLayout.layoutParams
                        heightParams.height = host.containerScrollView.height
                        contentLayout.layoutParams = heightParams
                    }
                }
            }
            else -> {
                host as DiySizePanelFragment
                host.viewPager?.let { viewPager ->
                    if (ScreenUtils.isMiddleAndLargeScreenWidth(host.requireContext())) {
                        host.panel?.let {
                            // The header height is the toolbar minimum height plus the bottom
                            // sheet margin resource plus the tab layout's current height.
                            val toolbarHeight = viewPager.resources.getDimensionPixelSize(com.support.appcompat.R.dimen.toolbar_min_height) +
                                viewPager.resources.getDimensionPixelSize(com.support.panel.R.dimen.coui_bottom_sheet_margin_bottom_smallland_default)
                            val panelHeaderHeight = toolbarHeight + host.tabLayout.height
                            // For example, a 2000 px panel dialog with a 300 px header leaves 1700
                            // px for the pager.
                            val viewPagerHeight = it.getPanelDialogHeight() - panelHeaderHeight
                            if (viewPager.height < viewPagerHeight) {
                                // The cast requires the pager's parent to be a LinearLayout.
                                val params = viewPager.layoutParams as LinearLayout.LayoutParams
                                params.height = viewPagerHeight
                                viewPager.layoutParams = params
                            }
                        }
                    }
                }
            }
        }
    }
}
