package com.oplus.gallery.business_lib.timeline.layout

import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNodeType
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.aiunit.vision.LogMessageBuilder

/**
 * Layout config of one timeline presentation, the layout counterpart of SWConfig.
 *
 * @property type The timeline managed type ("DAY", "MONTH", ...).
 * @property columnOfBlock The number of columns of a block.
 * @property rowOfBlock The number of rows of a block; a block holds [maxSlotCount] slots.
 * @property pageCount The number of slots kept around the visible range.
 * @property nodeType The node type that groups the items. See [TimeNodeType]
 */
class LayoutConfig(
    layoutType: String,
    column: Int,
    groupColumn: Int,
    cacheWindowSize: Int,
    timeNodeType: TimeNodeType
) {
    /**
     * A config with no type: one column, one row, no cache, grouped by day (the empty presentation's).
     */
    constructor() : this("", 1, 1, 0, TimeNodeType.DAY)

    val type: String = layoutType
    var columnOfBlock: Int = column
    val rowOfBlock: Int = groupColumn
    val pageCount: Int = cacheWindowSize
    val nodeType: TimeNodeType = timeNodeType

    /**
     * 4 columns by 3 rows gives 12 slots per block.
     */
    val maxSlotCount: Int
        get() = columnOfBlock * rowOfBlock

    val column: Int
        get() = columnOfBlock

    val isSingleColumn: Boolean
        get() = columnOfBlock == 1

    /**
     * Gaps between slots, in px.
     */
    var hGap: Int = 0
    var vGap: Int = 0

    /**
     * Height of a node's title, and the margin under a node, in px.
     */
    var titleRegionHeight: Int = 0
    var timeNodeBottomMargin: Int = 0

    /**
     * Start and end margin of the content, in px.
     */
    var paddingHorizontal: Int = 0

    /**
     * Corner radius of a slot, in px.
     */
    var slotRadius: Float = 0f

    /**
     * Values of one presentation, such as "screenRatio".
     */
    internal val extraInfo = ExtraMap()

    fun printContent(): String = LogMessageBuilder.newLogBuilder("type:").append(type)
        .append(",nodeType:").append(nodeType)
        .append(",[").append(rowOfBlock).append(" x ").append(columnOfBlock)
        .append("],page:").append(pageCount)
        .append(",gap:[").append(hGap).append(", ").append(vGap)
        .append("],title:").append(titleRegionHeight)
        .append(",bottomMargin:").append(timeNodeBottomMargin)
        .append(",padding:").append(paddingHorizontal).toString()

    /**
     * Only the type, so a config in a log message shows its name; use [printContent] for all.
     */
    override fun toString(): String = type
}
