/*
 * Provides the pages for two selection tabs, timeline and album set, by resolving each tab's
 * router URI to a fragment class. Fragments are built lazily per position and cached in an array
 * sized from the tab list. createFragment passes each returned page to the optional callback. When
 * a cache slot is empty, any TemplateFragment still registered under that position's tag is
 * removed synchronously before a new instance is made.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.garberex.appcompat.viewpager.adapter.COUIFragmentStateAdapter
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment
import com.oplus.gallery.router_lib.RouterManager
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.router_lib.meta.RouterMeta

class SelectionTabAdapter(
    private val fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val fragmentCallback: ((BaseFragment) -> Unit)? = null,
) : COUIFragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Each entry pairs a title string resource with router metadata; list order sets the position,
     * so 0 is timeline and 1 is all albums. The lookup may yield null.
     */
    val classes: ArrayList<Pair<Int, RouterMeta?>> = arrayListOf(
        Pair(
            R.string.main_fragment_title_timeline,
            RouterManager.routerCenter.getRouter(PostCard("router://base/selection_timeline_fragment"))
        ),
        Pair(
            R.string.main_fragment_title_all_album,
            RouterManager.routerCenter.getRouter(PostCard("router://base/selection_album_set_tab_fragment"))
        ),
    )

    /**
     * Sized once from classes at construction, so a position outside this size fails the require
     * in getFragment.
     */
    private val fragmentCache: Array<TemplateFragment?> = arrayOfNulls(classes.size)

    override fun createFragment(position: Int): Fragment {
        val topFragment = getFragment(position)
        // The callback runs on every createFragment call, including when a cached instance is
        // returned.
        fragmentCallback?.invoke(topFragment)
        return topFragment
    }

    override fun getItemCount(): Int {
        return classes.size
    }

    fun getFragment(position: Int): TemplateFragment {
        // Throws IllegalArgumentException for a position outside the cache, for example 2 when the
        // indices are 0..1.
        require(position in fragmentCache.indices) {
            "position $position not in fragment size ${fragmentCache.indices}"
        }

        var fragment = fragmentCache[position]
        if (fragment == null) {
            // The tag is "f" plus the position, for example "f1"; commitNow removes the old
            // fragment before a new one is created.
            val oldFragment = fragmentManager.findFragmentByTag("f$position")
            if (oldFragment is TemplateFragment) {
                fragmentManager.beginTransaction().remove(oldFragment).commitNow()
            }
            val routerMeta = classes[position].second
            val routerClass = routerMeta?.routerClass
            // Reflection needs a no-argument constructor. A null meta or class, or a class that is
            // not a TemplateFragment, makes the cast throw.
            fragment = routerClass?.newInstance() as TemplateFragment
            // Later calls for the same position return this same instance.
            fragmentCache[position] = fragment
        }

        return fragment
    }
}
