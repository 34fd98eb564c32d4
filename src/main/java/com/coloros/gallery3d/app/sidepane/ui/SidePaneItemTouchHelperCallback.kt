/*
 * Reorders side pane rows through ItemTouchHelper, allowing vertical drags only, with no swipes
 * and no start on long-press. onSelectedChanged records the dragged holder and its start position
 * and plays the select animation. onMove reports each accepted hop to the IDraggable through that
 * recorded holder. The return to idle reports the start and final positions and plays the drop
 * animation. chooseDropTarget replaces the default target choice with an edge and midpoint rule.
 */
package com.coloros.gallery3d.app.sidepane.ui

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.business_lib.drag.IDraggable
import com.oplus.gallery.standard_lib.baselist.view.BaseListViewHolder

class SidePaneItemTouchHelperCallback(private val draggable: IDraggable, private val sidePaneAnimationHelper: SidePaneAnimationHelper) : ItemTouchHelper.Callback() {
    private var fromPosition: Int = -1
    private var selectedHolder: BaseListViewHolder<*>? = null

    override fun chooseDropTarget(selected: RecyclerView.ViewHolder, dropTargets: List<RecyclerView.ViewHolder>, curX: Int, curY: Int): RecyclerView.ViewHolder? {
        var target: RecyclerView.ViewHolder? = null
        // Holds the largest crossing found so far across all targets and directions; starting at
        // -1 lets the first qualifying target win.
        var southwest = -1

        // the visible right side of the dragged ViewHolder.
        val currentViewRight = curX + selected.itemView.width
        // the visible bottom side of the dragged ViewHolder.
        val currentViewBottom = curY + selected.itemView.height

        // The sign of each offset shows which way the item has moved from its laid-out position,
        // and a horizontal check and a vertical check can both apply to one target.
        val diffLeftOffset = curX - selected.itemView.left
        val diffTopOffset = curY - selected.itemView.top
        val dropTargetsSize = dropTargets.size

        for (i in 0 until dropTargetsSize) {
            val otherHolder = dropTargets[i]
            // Moving right, a target qualifies once its right edge lies past the item's original
            // right edge but before the dragged right edge. For example, with item right 100,
            // width 100 and curX 150, the dragged right edge is 250: a target with right 200
            // scores 50, while one with right 300 does not qualify.
            if (diffLeftOffset > 0) {
                val diff = otherHolder.itemView.right - currentViewRight
                if (diff < 0 && otherHolder.itemView.right > selected.itemView.right) {
                    val northwest = Math.abs(diff)
                    if (northwest > southwest) {
                        southwest = northwest
                        target = otherHolder
                    }
                }
            }
            if (diffLeftOffset < 0) {
                val diff = otherHolder.itemView.left - curX
                if (diff > 0 && otherHolder.itemView.left < selected.itemView.left) {
                    val northwest = Math.abs(diff)
                    if (northwest > southwest) {
                        southwest = northwest
                        target = otherHolder
                    }
                }
            }
            // Moving up, the target's midpoint must lie above the item's original top but below
            // the dragged top, so a neighbour is taken once the top edge crosses its middle.
            if (diffTopOffset < 0) {
                val diff = otherHolder.itemView.top + otherHolder.itemView.height / 2 - curY
                if (diff > 0 && otherHolder.itemView.top + otherHolder.itemView.height / 2 < selected.itemView.top) {
                    val northwest = Math.abs(diff)
                    if (northwest > southwest) {
                        southwest = northwest
                        target = otherHolder
                    }
                }
            }
            // Moving down mirrors the upward case, comparing the target's midpoint with the
            // dragged bottom edge.
            if (diffTopOffset > 0) {
                val diff = otherHolder.itemView.bottom - otherHolder.itemView.height / 2 - currentViewBottom
                if (diff < 0 && otherHolder.itemView.bottom - otherHolder.itemView.height / 2 > selected.itemView.bottom) {
                    val northwest = Math.abs(diff)
                    if (northwest > southwest) {
                        southwest = northwest
                        target = otherHolder
                    }
                }
            }
        }
        return target
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Only up and down drags are allowed and the swipe flags are 0, so onSwiped has nothing to
        // do.
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Items of different view types are never swapped.
        if (viewHolder.itemViewType != target.itemViewType) {
            return false
        }
        // This uses the holder recorded in onSelectedChanged; when none is recorded, the move is
        // still accepted but not reported.
        selectedHolder?.view?.let {
            it.performHapticFeedback(302)
            draggable.onDragItemMoved(it, viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        }
        return true
    }

    override fun isLongPressDragEnabled(): Boolean {
        // A drag must be started explicitly through ItemTouchHelper.startDrag.
        return false
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // Any non-idle state starts tracking, but only BaseListViewHolder items are recorded and
        // animated.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder is BaseListViewHolder<*>) {
                fromPosition = viewHolder.bindingAdapterPosition
                draggable.onDragStart(viewHolder.view, fromPosition)
                selectedHolder = viewHolder
                sidePaneAnimationHelper.startSelectAnimation(viewHolder.view)
            }
        } else {
            selectedHolder?.let {
                // Reports the original and current adapter positions, then resets the start
                // position to -1.
                draggable.onDragEnd(it.view, fromPosition, it.bindingAdapterPosition)
                fromPosition = -1
                sidePaneAnimationHelper.startDropAnimation(it.view)
            }
        }
    }

    companion object
}
