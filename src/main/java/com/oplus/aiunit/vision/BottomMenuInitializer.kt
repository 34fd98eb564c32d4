/*
 * Adds a bottom navigation view to a photo isolation menu's bar container at full width and
 * content height, then hands layout, creation, menu preparation and item clicks to the menu's
 * adapter. Once the view is added, the container has a child, so later calls return early.
 */
package com.oplus.aiunit.vision

import android.view.View
import android.view.ViewGroup
import com.oplus.gallery.photo_page.ui.isolatedlayer.PhotoIsolationBottomMenu
import com.oplus.gallery.standard_lib.ui.bottomnavigation.BottomNavigationView

class BottomMenuInitializer(
    private val bottomMenu: PhotoIsolationBottomMenu,
) : (BottomNavigationView) -> Unit {
    override fun invoke(navigationView: BottomNavigationView) {
        // Attach the navigation view only to an existing, still empty container.
        val container = bottomMenu.getBottomBarContainer()
        if (container == null || container.childCount != 0) {
            return
        }
        // The container is fetched again here and added to only if it is still non-null.
        bottomMenu.getBottomBarContainer()?.addView(
            navigationView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        bottomMenu.adapter?.onBottomMenuLayout(navigationView)
        // Each click is passed to the adapter, and the listener always returns true, so every item
        // counts as handled.
        navigationView.setOnNavigationItemSelectedListener { menuItem ->
            bottomMenu.adapter?.onBottomMenuItemClicked(menuItem)
            true
        }
        navigationView.dividerView.visibility = View.GONE
        // Creation is reported before the menu is prepared, and both steps are skipped when there
        // is no adapter.
        bottomMenu.adapter?.let { adapter ->
            adapter.onBottomMenuCreated(navigationView)
            adapter.onPrepareBottomMenu(navigationView.menu)
        }
    }
}
