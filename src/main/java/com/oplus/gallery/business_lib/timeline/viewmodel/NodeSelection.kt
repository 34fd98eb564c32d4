/*
 * Per-node selection hooks taking a node position and index range; each defaults to a no-op.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

interface NodeSelection {
    fun checkNodeSelected(nodePosition: Int, range: IntRange) {}
    fun selectAllInNode(nodePosition: Int, range: IntRange) {}
    fun unselectAllInNode(nodePosition: Int, range: IntRange) {}
}
