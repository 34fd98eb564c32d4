/*
 * Tracks, for each time-node index, whether the node counts as selected, and writes that state as
 * a nodeSelection boolean into the node extras of every window that supports selection.
 * Deselection is applied at once. Selection only queues the node index in pendingPositions and
 * posts this Runnable on the view model's handler. Its run then checks on the UI dispatcher
 * whether every item in the node's range is selected. selectionMap keeps the last state per index,
 * so reset can clear the flags and updateNodesSelectionState can reapply them to newly loaded
 * nodes.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Keeps the "nodeSelection" flag of time nodes in sync with the selection state of their items.
 */
internal class NodeSelectionUpdater(private val viewModel: TimelineViewModel) : Runnable {
    /**
     * Last applied state per node index, read and written only while holding this map's own
     * monitor.
     */
    val selectionMap: HashMap<Int, Boolean> = HashMap()
    /**
     * Node indices waiting for a full-selection check. Because this is a set, several selected
     * items in one node queue that node only once.
     */
    val pendingPositions: CopyOnWriteArraySet<Int> = CopyOnWriteArraySet()

    /**
     * Cancels any posted check and drops the queued indices. It then writes false for every
     * remembered node before forgetting them all.
     */
    fun reset() {
        this.viewModel.handler.removeCallbacks(this)
        this.pendingPositions.clear()
        synchronized(this.selectionMap) {
            for (entry in this.selectionMap.entries) {
                updateByNodeIndex(entry.key, false)
            }
            this.selectionMap.clear()
        }
    }

    override fun run() {
        // An index whose node or item range cannot be found in the current window is removed from
        // the queue without any change to its state.
        viewModel.launch(Dispatchers.UI.immediate) {
            val it: MutableIterator<Int> = this@NodeSelectionUpdater.pendingPositions.iterator()
            while (it.hasNext()) {
                val nodeIndex: Int = it.next()
                val slidingWindowManager: SlidingWindowManager? = this@NodeSelectionUpdater.viewModel.swManager
                val baseSlidingWindow: BaseSlidingWindow? = slidingWindowManager?.curWindow
                val timelineInfo = baseSlidingWindow?.timelineInfo
                val timeNode: TimeNode? = timelineInfo?.getTimeNode(nodeIndex)
                val indexRange: IntRange? = timeNode?.itemRange
                if (indexRange != null) {
                    this@NodeSelectionUpdater.updateByNodeIndex(nodeIndex, this@NodeSelectionUpdater.viewModel.isSelectAllPathOnCPU(indexRange))
                }
                this@NodeSelectionUpdater.pendingPositions.remove(nodeIndex)
            }
        }
    }

    fun updateByItemIndex(itemIndex: Int, isSelected: Boolean) {
        // Example: selecting an item in node 3 queues index 3 and reposts the check. A second item
        // in node 3 makes add return false, so nothing more is posted.
        val timeNode: TimeNode? = this.viewModel.swManager?.curWindow?.timelineInfo?.timeNodeOfItem(itemIndex)
        val nodeIndex: Int = timeNode?.position ?: -1
        if (isSelected) {
            if (nodeIndex >= 0) {
                if (this.pendingPositions.add(nodeIndex)) {
                    this.viewModel.handler.removeCallbacks(this)
                    this.viewModel.handler.post(this)
                }
            }
        } else {
            // Deselection skips the queue, because one unselected item is enough to clear the
            // node's flag.
            updateByNodeIndex(nodeIndex, false)
        }
    }

    /**
     * The flag is written into every window that supports selection, not only the current one. The
     * invalidate request uses the current window's type, or "INVALID" when there is no current
     * window.
     */
    fun updateByNodeIndex(nodeIndex: Int, isSelected: Boolean) {
        synchronized(this.selectionMap) {
            this.viewModel.swManager?.forEachWindow {
                if (it.swConfig.supportSelection) {
                    val timeNode: TimeNode? = it.timelineInfo.getTimeNode(nodeIndex)
                    timeNode?.extraInfo?.putBoolean("nodeSelection", isSelected)
                }
            }
            this.selectionMap[nodeIndex] = isSelected
            val it: TimelineViewModel.UpdateViewCallback? = this.viewModel.updateViewCallback
            if (it != null) {
                val type: String = this.viewModel.swManager?.curWindow?.type ?: "INVALID"
                it.requestInvalidate(type)
            }
        }
    }

    /**
     * Looks up list position i as node index i, so a node with no remembered state gets false.
     * Every remembered index is also queued for a fresh full-selection check.
     */
    fun updateNodesSelectionState(nodes: List<TimeNode>) {
        synchronized(this.selectionMap) {
            this.viewModel.handler.removeCallbacks(this)
            this.pendingPositions.addAll(this.selectionMap.keys)
            this.viewModel.handler.post(this)
            nodes.forEachIndexed { i, timeNode ->
                timeNode.extraInfo.putBoolean("nodeSelection", this.selectionMap.getOrDefault(i, false))
            }
        }
    }
}
