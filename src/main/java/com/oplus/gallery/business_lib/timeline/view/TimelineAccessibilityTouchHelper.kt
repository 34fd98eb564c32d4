/*
 * Exposes the timeline's drawn elements to TalkBack as ExploreByTouchHelper virtual views. Hit
 * tests reuse the current presentation's layouter click dispatch. Ids, the visible list, bounds,
 * actions and descriptions all come from that presentation's accessibility explorer. When the
 * explorer is null, no views are listed, hits give INVALID_ID and nodes get empty text.
 */
package com.oplus.gallery.business_lib.timeline.view

import android.graphics.Rect
import android.os.Bundle
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.customview.widget.ExploreByTouchHelper
import com.oplus.gallery.business_lib.timeline.layout.OnElementClickListener
import com.oplus.gallery.standard_lib.baselist.view.makeSelectModeSpec

class TimelineAccessibilityTouchHelper(
    private val timelineView: TimelineView
) : ExploreByTouchHelper(timelineView) {

    override fun getVirtualViewAt(x: Float, y: Float): Int {
        // Stays INVALID_ID when no element is hit or the explorer gives no item.
        var virtualViewId = ExploreByTouchHelper.INVALID_ID
        // Touch y is in view space while the layouter works in content space, so scrollY is added:
        // y=100 with scrollY=400 tests content y=500.
        timelineView.curPresentation().layouter.dispatchClickEvent(
            x.toInt(),
            timelineView.scrollY + y.toInt(),
            false,
            false,
            makeSelectModeSpec(timelineView.isSelectionMode, timelineView.canShowSelectionMode),
            object : OnElementClickListener {
                override fun onElementClick(nodeIndex: Int, itemIndex: Int, elementType: String, extra: Bundle) {
                    timelineView.curPresentation().accessibilityExplorer?.generateVirtualItemIfNeed(nodeIndex, itemIndex, elementType)?.apply {
                        virtualViewId = id
                    }
                }
            }
        )


        return virtualViewId
    }

    override fun getVisibleVirtualViews(virtualViewIds: MutableList<Int>) {
        timelineView.curPresentation().accessibilityExplorer?.apply {
            // Emptying the explorer's item map first means the listing does not carry over items
            // from earlier layouts.
            clear()
            getVisibleVirtualItems().forEach { item ->
                virtualViewIds.add(item.id)
            }
        }
    }

    override fun onPopulateNodeForVirtualView(virtualViewId: Int, node: AccessibilityNodeInfoCompat) {
        node.className = TimelineView::class.java.name
        val bounds = Rect()
        val virtualItem = timelineView.curPresentation().accessibilityExplorer?.getVirtualItemWithProperties(virtualViewId)
        // An unknown id gets an empty description and zero-size bounds instead of failing.
        val description = if (virtualItem != null) {
            bounds.set(virtualItem.rect)
            virtualItem.actions.forEach { node.addAction(it) }
            virtualItem.description
        } else {
            ""
        }
        node.contentDescription = description
        node.setBoundsInParent(bounds)
    }


    /**
     * No action is handled here, so returning false reports every action as not performed.
     */
    override fun onPerformActionForVirtualView(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }
}
