// Stand-in for the outside UI library's tab/pager link: hands on to Material's TabLayoutMediator
// over the pager inside a COUIViewPager2.
package com.garberex.appcompat.tablayout

import com.garberex.appcompat.viewpager.COUIViewPager2
import com.google.android.material.tabs.TabLayoutMediator

open class COUITabLayoutMediator(
    tabLayout: COUITabLayout,
    viewPager: COUIViewPager2,
    private val callback: OnConfigureTabCallback,
) {
    fun interface OnConfigureTabCallback {
        fun onConfigureTab(tab: COUITab, position: Int)
    }

    private val mediator = TabLayoutMediator(tabLayout, viewPager.viewPager2) { tab, position ->
        callback.onConfigureTab(COUITab(tab), position)
    }

    fun attach() = mediator.attach()

    fun detach() = mediator.detach()
}
