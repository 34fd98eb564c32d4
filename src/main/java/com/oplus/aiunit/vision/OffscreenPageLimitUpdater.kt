package com.oplus.aiunit.vision

import com.coloros.gallery3d.app.tab.TabFragment

/**
 * Sets the offscreen page limit of a TabFragment's view pager to the adapter's item count while the fragment is active.
 */
class OffscreenPageLimitUpdater(private val fragment: TabFragment) : () -> Unit {
    override fun invoke() {
        // Nothing changes while inactive. For example, with 4 items the limit becomes 4, so every
        // page counts as kept offscreen.
        if (fragment.isActive) {
            fragment.viewPager.setOffscreenPageLimit(fragment.fragmentAdapter.getItemCount())
        }
    }
}
