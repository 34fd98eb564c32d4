/*
 * Runs once, just before the next draw, to scroll a nested scroll view so a chosen list view comes
 * into sight. It compares both views' on-screen top and bottom edges. Only when the list sticks
 * out above or below does it smoothly scroll to the list's container.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkCamera

import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.photoeditor.widget.CameraListNestedScrollView

/**
 * When the style item is selected, the scroll view will scroll to display the corresponding list view
 * if that list view lies outside the visible area.
 */
internal class SelectedStyleItemPreDrawListener(
    private val scrollView: CameraListNestedScrollView,
    private val listView: EditorLinearListView,
    private val section: WatermarkCameraSection
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Unregistering first makes the check one-shot; left registered, it would run again and
        // re-scroll on every frame.
        scrollView.viewTreeObserver.removeOnPreDrawListener(this)
        val scrollViewScreenLocation = IntArray(2)
        scrollView.getLocationOnScreen(scrollViewScreenLocation)
        val scrollViewTop = scrollViewScreenLocation[1]
        val scrollViewBottom = scrollViewTop + scrollView.height
        val listViewScreenLocation = IntArray(2)
        listView.getLocationOnScreen(listViewScreenLocation)
        val listViewTop = listViewScreenLocation[1]
        val listViewBottom = listViewTop + listView.height
        // Example: the scroll view spans 200 to 1000 on screen and the list spans 900 to 1100, so
        // the bottom overflow triggers a scroll.
        if (listViewTop < scrollViewTop || listViewBottom > scrollViewBottom) {
            if (section.isFrameWatermarkListView(listView)) {
                // Frame watermark lists sit one level deeper, so the grandparent's top plus the
                // parent's top gives the scroll offset. Both casts throw if either parent is not a
                // ViewGroup.
                val parent = listView.parent as ViewGroup
                val grandpa = parent.parent as ViewGroup
                scrollView.smoothScrollTo(0, grandpa.top + parent.top)
            } else {
                val parent = listView.parent as ViewGroup
                scrollView.smoothScrollTo(0, parent.top)
            }
        }
        // Returning true lets the current draw pass go ahead.
        return true
    }
}
