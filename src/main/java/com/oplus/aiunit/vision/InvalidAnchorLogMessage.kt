/*
 * Deferred log text naming an invalid anchor position for the expand-center animation.
 */
package com.oplus.aiunit.vision

class InvalidAnchorLogMessage(private val anchorPosition: Int) : () -> String? {
    override fun invoke(): String? = "[animExpandCenter] invalid anchorPosition=" + anchorPosition
}
