/*
 * Fixed log message noting the mirror orientation is unchanged.
 */
package com.oplus.aiunit.vision

object MirrorSameLog : () -> String {
  override fun invoke(): String = "[notifyMirrorOrientation] mirror is same"
}
