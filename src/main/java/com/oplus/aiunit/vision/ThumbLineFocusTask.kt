/*
 * A Runnable for the thumbnail line. Mode 0 moves accessibility focus to the item at the current
 * position. Any other mode reapplies the layout manager's current selection as presentation state.
 * In mode 0 the guards run in order: pager scrolling state, existing accessibility focus, a valid
 * position, then a laid-out view holder. Each guard that fails logs and stops. Only when a holder
 * is found is accessibilityFocusedBefore cleared, and focus is requested only if the item lacks
 * it.
 */
package com.oplus.aiunit.vision

import android.view.accessibility.AccessibilityNodeInfo
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.ThumbLineContract

internal class ThumbLineFocusTask(private val contract: ThumbLineContract, val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                // Execution continues past these guards only while the pager is scrolling and the
                // contract has accessibility focus.
                if (!contract.isPagerScrolling) {
                    GLog.d("ThumbLineContract") { AccessibilityFocusScrollingMessage() }
                } else if (!contract.hasAccessibilityFocus()) {
                    GLog.d("ThumbLineContract") { AccessibilityFocusLogMessage() }
                } else {
                    val currentPosition: Int = contract.currentPosition
                    // NO_POSITION is -1, so a current position of -1 stops here with an ignore
                    // log.
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        GLog.d("ThumbLineContract") { AccessibilityFocusIgnoreLog() }
                    } else {
                        // The lookup is by layout position, so an item that is not currently laid
                        // out gives null.
                        val viewHolder: RecyclerView.ViewHolder? =
                            contract.recyclerView.findViewHolderForLayoutPosition(currentPosition)
                        if (viewHolder == null) {
                            GLog.d("ThumbLineContract") {
                                AccessibilityFocusHolderMissingLog(currentPosition)()
                            }
                        } else {
                            // Cleared before the focus check, so it resets whether or not a focus
                            // request follows.
                            contract.accessibilityFocusedBefore = false
                            if (viewHolder.itemView.isAccessibilityFocused) {
                                GLog.d("ThumbLineContract") {
                                    AccessibilityFocusLog(currentPosition)()
                                }
                            } else {
                                GLog.d("ThumbLineContract") {
                                    AccessibilityFocusRequestLog(currentPosition)()
                                }
                                // Requests focus through the item view's accessibility action;
                                // null passes no action arguments.
                                viewHolder.itemView.performAccessibilityAction(
                                    AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null
                                )
                            }
                        }
                    }
                }
            }

            else -> {
                // Any mode other than 0, for example 1, re-applies the selection the layout
                // manager currently holds.
                contract.applyPresentationState(
                    contract.layoutManager.getSelection()
                )
            }
        }
    }
}
