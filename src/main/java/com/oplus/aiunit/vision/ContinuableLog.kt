/*
 * Formats a debug message carrying the isContinuable result of the supportability check.
 */
package com.oplus.aiunit.vision

class ContinuableLog(val isContinuable: Boolean) : () -> String? {
  override fun invoke(): String {
    return "checkComponentSupportability: isContinuable = $isContinuable"
  }
}
