package com.oplus.aiunit.vision

import android.view.View
import android.view.ViewGroup
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.coloros.gallery3d.app.tab.TabFragment
import com.garberex.appcompat.bottomnavigation.COUINavigationView

/**
 * Receives the views that [TabFragment] inflates off the main thread, by [kind]:
 * 1: the search layout, added into the toolbar ([target]);
 * 2: the bottom navigation, added into the fragment's navigation tab layout (found under [target], the
 *    fragment's root view); it becomes the fragment's navigationView, and selecting one of its tabs moves
 *    the pager to that tab.
 */
class TabInflateFinishedListener(
    private val fragment: TabFragment,
    private val target: View,
    private val kind: Int
) : AsyncLayoutInflater.OnInflateFinishedListener {
    override fun onInflateFinished(view: View, resid: Int, parent: ViewGroup?) {
        when (kind) {
            1 -> (target as? ViewGroup)?.addView(view)
            2 -> {
                val container: ViewGroup? = fragment.navigationTabLayout
                    ?: target.findViewById<ViewGroup>(com.oplus.gallery.basebiz.R.id.navigation_tab_layout)
                container?.addView(view)
                val navigation = view as? COUINavigationView ?: return
                fragment.navigationView = navigation
                navigation.setOnItemSelectedListener { item ->
                    val index = fragment.tabMenuIds.indexOf(item.itemId)
                    if (index >= 0 && fragment.viewPager.currentItem != index) {
                        fragment.viewPager.currentItem = index
                    }
                    index >= 0
                }
            }
        }
    }
}
