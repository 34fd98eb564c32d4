/*
 * Supplies the main tab pages to a ViewPager2 by mapping each position to a router URL and
 * creating the fragment class the router center resolves for it. Created fragments are cached per
 * position, so repeated getFragment calls return the same instance. The title, router and cache
 * lists are indexed alike, so they must keep the same length and order.
 */
package com.coloros.gallery3d.app.tab

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment
import com.oplus.gallery.router_lib.RouterManager
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.router_lib.meta.RouterMeta

/**
 * Adapter for main's viewpager
 */
class TabFragmentAdapter(
    private val fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    companion object {
        const val TAG = "TabFragmentAdapter"
    }

    // tab title
    private val tabTitles = arrayListOf(
        R.string.main_fragment_title_timeline,
        R.string.main_fragment_title_album,
        R.string.main_fragment_title_explorer,
    )

    // fragment router
    private val fragmentRouters = arrayListOf(
        "router://main/timeline_tab_fragment",
        "router://main/album_tab_fragment",
        "router://main/explorer_tab_fragment"
    )

    // fragments
    private val fragments: Array<TemplateFragment?> = arrayOfNulls(size = fragmentRouters.size)

    /**
     * Called with each fragment createFragment returns, including cached instances handed out
     * again.
     */
    var fragmentCreated: ((fragment: Fragment) -> Unit)? = null

    override fun createFragment(position: Int): Fragment {
        // FragmentStateAdapter tags its fragments "f" plus the item id, which equals the position
        // here because item ids are not overridden; a fragment already under that tag is removed
        // at once, even after state is saved, before the cached or new instance is returned.
        fragmentManager.findFragmentByTag("f$position")?.run {
            this@TabFragmentAdapter.fragmentManager.beginTransaction().remove(this).commitNowAllowingStateLoss()
        }
        return getFragment(position)!!.also {
            fragmentCreated?.invoke(it)
        }
    }

    /**
     * Get fragment.
     *
     * @param position fragment position.
     * @return corresponding fragment.
     */
    fun getFragment(position: Int): TemplateFragment? {
        // Out-of-range positions give null instead of throwing.
        if (position < 0 || position >= fragments.size) {
            return null
        }
        fragments[position]?.let {
            return it
        }
        val routerCenter = RouterManager.getRouterCenter()
        val routerMeta: RouterMeta? = routerCenter.getRouter(PostCard(fragmentRouters[position]))
        val routerClass = routerMeta?.routerClass
        // Reflection calls the no-argument constructor; a class that is not a TemplateFragment
        // leaves the slot null.
        fragments[position] = routerClass!!.newInstance() as? TemplateFragment
        return fragments[position]
    }

    /**
     * Get fragment router url.
     *
     * @param position fragment position
     * @return fragment router url
     */
    fun getFragmentRouter(position: Int): String {
        // Negative positions give an empty string; position 1 gives the album router.
        return if(position>-1) fragmentRouters[position]
        else ""
    }

    override fun getItemCount(): Int {
        return tabTitles.size
    }
}
