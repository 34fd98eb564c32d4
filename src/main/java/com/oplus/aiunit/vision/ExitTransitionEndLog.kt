/*
 * Lazily builds a log message with the exit animation's end rectangle.
 */
package com.oplus.aiunit.vision

import android.graphics.Rect

internal class ExitTransitionEndLog(
  private val endRect: Rect,
) : () -> String {
  override fun invoke(): String = "[doExitPositionTransition] end animation : $endRect"
}
