/*
 * Fixed log message for when height measuring returns early because the horizontal content layout
 * is not visible.
 */
package com.oplus.aiunit.vision

object MeasureHeightInvisibleLog : Function0<String> {
    override fun invoke(): String = "measureHeight return contentHorizontalLayout is not visible"
}
