/*
 * Formats a log line with the hit subject center, for example centerX=12.5 centerY=40.0 from the
 * two Floats.
 */
package com.oplus.aiunit.vision

internal class SetHitSpriteCenterLog(private val centerX: Float, private val centerY: Float) :
    Function0<String?> {
    override fun invoke(): String? {
        return buildString {
            append("[setHitSpriteCenterXY] hitSubjectItem centerX=")
            append(centerX)
            append(" centerY=")
            append(centerY)
        }
    }
}
