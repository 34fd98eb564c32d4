/*
 * Message supplier returning fixed text: the capsule view's top margin cannot be calculated while
 * drawingOutBound is null.
 */
package com.oplus.aiunit.vision

object CapsuleTopMarginLogger : () -> String? {
    override fun invoke(): String? {
        return "[updateCapsuleViewPosition] can't not calculate topMargin because drawingOutBound is null"
    }
}
