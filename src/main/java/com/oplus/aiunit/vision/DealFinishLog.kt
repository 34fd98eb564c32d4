/*
 * Stateless log supplier that always returns the same fixed dealFinish marker.
 */
package com.oplus.aiunit.vision

object DealFinishLog : () -> String? {
  override operator fun invoke(): String? {
    return "[dealFinish]"
  }
}
