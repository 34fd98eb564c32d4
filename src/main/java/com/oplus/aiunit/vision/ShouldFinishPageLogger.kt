/*
 * Builds a constant log message stating that hasIntegrationUITransition is true in
 * shouldFinishPageWhenMaskHided.
 */
package com.oplus.aiunit.vision

internal object ShouldFinishPageLogger :
  () -> String? {
  override fun invoke(): String {
    val sb = StringBuilder()
    sb.append("[shouldFinishPageWhenMaskHided] go, hasIntegrationUITransition=true")
    return sb.toString()
  }
}
