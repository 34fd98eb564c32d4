package com.oplus.aiunit.vision

/**
 * The log line of the editable photo page's GL layout, with the bounds it was laid out in.
 */
class LayoutBoundsInfo(
    private val left: Int,
    private val top: Int,
    private val right: Int,
    private val bottom: Int
) : () -> String? {
    override fun invoke(): String? = "onLayout: left = $left, top = $top, right = $right, bottom = $bottom"
}
