/*
 * When the already-selected bottom navigation item is tapped again, forwards the tap to the
 * current tab's page if that page implements the reselect callback. Otherwise the tap does
 * nothing.
 */
package com.coloros.gallery3d.app.tab

import android.view.MenuItem
import com.google.android.material.navigation.NavigationBarView
import com.oplus.gallery.basebiz.uikit.fragment.IClickSelectedTabAgainCallback

class TabReselectListener(private val fragment: TabFragment) :
    NavigationBarView.OnItemReselectedListener {
    override fun onNavigationItemReselected(itemBar: MenuItem) {
        (fragment.fragmentAdapter.getFragment(fragment.currentTabIndex) as? IClickSelectedTabAgainCallback)?.onClickSelectedTabAgain()
    }
}
