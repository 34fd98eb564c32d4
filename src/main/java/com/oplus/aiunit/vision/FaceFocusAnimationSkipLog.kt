/*
 * Fixed log text: the face-focus highlight animation is skipped for an empty list.
 */
package com.oplus.aiunit.vision

object FaceFocusAnimationSkipLog : () -> String {
    override fun invoke(): String {
        return "[startFaceFocusHighlightAnimation] no need start animation because closeList is empty"
    }
}
