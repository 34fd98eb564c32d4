// Stand-in for the outside UI library's tab: wraps one Material TabLayout.Tab.
package com.garberex.appcompat.tablayout

import com.google.android.material.tabs.TabLayout

open class COUITab(val tab: TabLayout.Tab) {
    fun setText(text: CharSequence?): COUITab = apply { tab.text = text }

    fun setText(textRes: Int): COUITab = apply { tab.setText(textRes) }
}
