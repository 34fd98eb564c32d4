/*
 * Fixed log message for the end of a slide-down event.
 */
package com.oplus.aiunit.vision

object SlideDownEndLog : () -> String {
  override fun invoke(): String = "[handleSlideDownEventForIntegrationUITransition] SlideDownEnd"
}
