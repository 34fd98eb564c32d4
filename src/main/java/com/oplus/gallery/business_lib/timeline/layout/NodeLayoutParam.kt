/*
 * Stores one node's layout result in mutable fields that a layout pass fills in. It keeps a first
 * index and a count for items, blocks and rows, plus the node's pixel edges and content band. The
 * last-index getters and width/height are derived from these fields on every read.
 */
package com.oplus.gallery.business_lib.timeline.layout

/**
 * 一个时间节点的布局结果：它的条目、块和行在全部节点中的下标范围，以及节点（含标题）与内容在布局中的位置。
 */
class NodeLayoutParam {
    var index: Int = 0
    var nodeDecoration: BaseNodeDecoration? = null

    var firstItemIndex: Int = 0
    var itemCount: Int = 0
    var firstBlockIndex: Int = 0
    var blockCount: Int = 0
    var firstRowIndex: Int = 0
    var rowCount: Int = 0

    var left: Int = 0
    var top: Int = 0
    var right: Int = 0
    var bottom: Int = 0

    /**
     * 标题以下、底部间距以上的内容区域
     */
    var contentTop: Int = 0
    var contentBottom: Int = 0

    /**
     * Inclusive end: firstItemIndex 10 with itemCount 4 gives 13. A count of 0 gives first minus
     * one, which reads as an empty range.
     */
    val lastItemIndex: Int
        get() = firstItemIndex + itemCount - 1

    val lastBlockIndex: Int
        get() = firstBlockIndex + blockCount - 1

    val lastRowIndex: Int
        get() = firstRowIndex + rowCount - 1

    /**
     * Width is right minus left, for example 0 and 1080 give 1080. It is only as current as the
     * edges written by the last layout pass.
     */
    fun width(): Int = right - left

    fun height(): Int = bottom - top

    override fun toString(): String =
        "NodeLayoutParam(index=$index, items=[$firstItemIndex, $lastItemIndex], blocks=[$firstBlockIndex, $lastBlockIndex], " +
            "rows=[$firstRowIndex, $lastRowIndex], rect=[$left, $top, $right, $bottom], content=[$contentTop, $contentBottom])"
}
