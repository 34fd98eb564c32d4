/*
 * Attaches a prepared toolbar to an isolated top menu, routes its item clicks to the menu adapter,
 * and runs the adapter's setup callbacks.
 */
package com.oplus.aiunit.vision

import android.view.MenuItem
import android.view.View
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.gallery.photo_page.ui.isolatedlayer.PhotoIsolationTopMenu

class IsolationMenuClickHandler(
    private val menuResIds: List<Int>?,
    private val menu: PhotoIsolationTopMenu
) : (COUIToolbar) -> Unit {
    override operator fun invoke(toolbar: COUIToolbar) {
        // A toolbar built for other menu ids is ignored. The list comparison is by equality and
        // accepts null on either side.
        if (menuResIds != menu.menuIds) {
            return
        }
        menu.getToolbarContainer()?.removeAllViews()
        val toolbarContainer = menu.getToolbarContainer()
        if (toolbarContainer != null) {
            // The toolbar's parent view is added, not the toolbar itself, with width -1
            // (MATCH_PARENT) and height -2 (WRAP_CONTENT).
            toolbarContainer.addView(toolbar.parent as View, -1, -2)
        }
        toolbar.setOnMenuItemClickListener { item -> dispatchMenuItemClick(menu, item) }
        val adapter = menu.adapter
        if (adapter != null) {
            // The callbacks run in this order: layout, created, prepare with the toolbar's menu,
            // then prepared.
            adapter.onTopMenuLayout(toolbar)
            adapter.onTopMenuCreated(toolbar)
            adapter.onPrepareTopMenu(toolbar.menu)
            adapter.onTopMenuPrepared()
        }
    }

    companion object {
        /**
         * Always reports the click as handled, even when there is no adapter.
         */
        fun dispatchMenuItemClick(menu: PhotoIsolationTopMenu, item: MenuItem): Boolean {
            val adapter = menu.adapter
            if (adapter != null) {
                adapter.onItemClick(item)
            }
            return true
        }
    }
}
