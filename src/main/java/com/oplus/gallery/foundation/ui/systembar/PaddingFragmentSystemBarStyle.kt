/*
 * Pads a fragment's content to clear the system bars: top by status bar height, sides by
 * navigation bar insets, bottom only with a virtual key.
 */
package com.oplus.gallery.foundation.ui.systembar

import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment

open class PaddingFragmentSystemBarStyle(fragment: Fragment) : FragmentSystemBarStyle(fragment) {

    override fun onUpdate(windowInsets: WindowInsetsCompat, visible: Boolean) {
        val storyFragment = fragment as IFragmentSystemBarController
        val safeInsets = windowInsets.naviBarInsets()
        val paddingTop = (fragment as IStatusBarController).statusBarHeight()
        // For example, a bottom inset of 48 gives 48 with a virtual key and 0 without.
        val paddingBottom = if (storyFragment.hasVirtualKey()) safeInsets.bottom else 0
        storyFragment.setContentPadding(safeInsets.left, paddingTop, safeInsets.right, paddingBottom)
    }
}
