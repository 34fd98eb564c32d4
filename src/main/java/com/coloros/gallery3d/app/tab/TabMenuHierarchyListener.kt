/*
 * Whenever a child view is added to the watched group, enables haptic feedback on it and attaches
 * a long-click listener tied to the tab fragment. Removals are ignored.
 */
package com.coloros.gallery3d.app.tab

import android.view.View
import android.view.ViewGroup
import com.oplus.aiunit.vision.ToolbarLongClickListener

class TabMenuHierarchyListener(private val fragment: TabFragment) : ViewGroup.OnHierarchyChangeListener {
    override fun onChildViewAdded(parent: View?, child: View?) {
        child?.also {
            it.isHapticFeedbackEnabled = true
            it.setOnLongClickListener(ToolbarLongClickListener(fragment, 1))
        }
    }

    override fun onChildViewRemoved(parent: View?, child: View?) {
        // do nothing
    }
}
