/*
 * Describes a swipe selection by its start and end line and text indices, plus the word
 * quadrilaterals found at each end.
 */
package com.oplus.supertext.core.data

data class TextSwipeData(val startLine: Int,
        val endLine: Int,
        val startText: Int,
        val endText: Int,
        val startTextPointData: TextPointData,
        val endTextPointData: TextPointData
) {
    /**
     * The nested words print through TextPointData.toString, which gives indices, text and the
     * last-word flag but no coordinates.
     */
    override fun toString(): String {
        return StringBuilder("TextSwipeData(startLine=")
                .append(startLine)
                .append(", endLine=")
                .append(endLine)
                .append(", startText=")
                .append(startText)
                .append(", endText=")
                .append(endText)
                .append(", startTextPointData=")
                .append(startTextPointData)
                .append(", endTextPointData=")
                .append(endTextPointData)
                .append(')')
                .toString()
    }
}
