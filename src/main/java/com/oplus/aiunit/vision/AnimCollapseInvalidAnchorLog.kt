/*
 * Lazily builds the log text reporting that a collapse-all animation got an invalid anchor
 * position, with that position appended.
 */
package com.oplus.aiunit.vision

class AnimCollapseInvalidAnchorLog(anchorPosition: Int) : () -> String {
    private val anchorPosition: Int
    init {
        this.anchorPosition = anchorPosition
    }
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("[animCollapseAll] invalid anchorPosition=").append(anchorPosition).toString()
    }
}
