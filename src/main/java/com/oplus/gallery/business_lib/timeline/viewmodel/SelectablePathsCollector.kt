/*
 * Filters a node's paths down to those the view model deems selectable. It marks the node itself
 * as selected when nothing unselectable blocks it.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import com.oplus.gallery.business_lib.model.data.base.Path

/**
 * Collect selectable items from node paths and handle all-selected state
 */
private fun TimelineViewModel.collectSelectablePaths(
    nodePaths: () -> List<Path>,
    nodeIndex: Int
): Set<Path> {
    val unSelectablePaths = mutableListOf<Path>()
    return nodePaths().mapNotNull { path ->
        (path.takeIf { checkItemSelectable(it) }.also {
            if (it == null) unSelectablePaths.add(path)
        })
    }.toSet().also {
        // For example, with paths A, B and C where C is unselectable, it returns {A, B}, and the
        // node is marked selected only if C is already selected.
        if (unSelectablePaths.isEmpty() || isPathsAllSelected(unSelectablePaths)) {
            nodeSelectionUpdater.updateByNodeIndex(nodeIndex, true)
        }
    }
}
