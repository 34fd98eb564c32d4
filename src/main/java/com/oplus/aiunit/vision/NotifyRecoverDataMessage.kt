/*
 * Fixed log message used by notifyRecoverData about the oliveVideoEngine state.
 */
package com.oplus.aiunit.vision

object NotifyRecoverDataMessage : () -> String? {
  override fun invoke(): String? {
    return "[notifyRecoverData] oliveVideoEngine is not invalid."
  }
}
