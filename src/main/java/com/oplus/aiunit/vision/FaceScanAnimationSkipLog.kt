/*
 * Supplies a fixed log message for skipping the highlight animation when the face list is empty.
 */
package com.oplus.aiunit.vision

object FaceScanAnimationSkipLog : () -> String? {
    override fun invoke(): String? {
        return "[startFaceScanHighlightAnimation] no need start animation because faceList is empty"
    }
}
