/*
 * Holds one classified subject's type, confidence, box corners, size and flags; unset fields keep
 * defaults such as type -1, and toString prints only type and confidence.
 */
package com.oplus.aiunit.vision.result.classify

class SubjectResult(
    val type: Int = -1, val confidence: Float = 0f, val x1: Float = 0f, val y1: Float = 0f, val x2: Float = 0f, val y2: Float = 0f,
    val width: Int = 0, val height: Int = 0, val cls: Int = 0, val area: Float = 0f, val center: Float = 0f, val major: Boolean = false
) {
  override fun toString(): String {
    return StringBuilder("SubjectResult[").append("type:").append(type).append(", confidence:").append(
        confidence
    ).append(']').toString()
  }
}
