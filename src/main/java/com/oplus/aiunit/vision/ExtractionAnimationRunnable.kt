/*
 * Plays the extraction icon animation once, over a frame range chosen by mode.
 */
package com.oplus.aiunit.vision

import com.oplus.supertext.core.view.ExtractionIconView

internal class ExtractionAnimationRunnable(
  private val view: ExtractionIconView,
  private val mode: Int,
) : Runnable {
  override fun run() {
    when (mode) {
      // Mode 0 sets both bounds to frame 60, showing that single frame; any other mode plays
      // frames 47 through 60.
      0 -> {
        view.run {
          setMinAndMaxFrame(60, 60)
          repeatCount = 0
          playAnimation()
        }
      }
      else -> {
        view.run {
          setMinAndMaxFrame(47, 60)
          repeatCount = 0
          playAnimation()
        }
      }
    }
  }
}
