/*
 * Wraps the frame detector registered as image_scan_code, giving it scan input and output slots
 * bound to this detector, plus a call that resets tracking.
 */
package com.oplus.aiunit.vision.detector.scan

import android.content.Context
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.vision.slot.scan.ScanInputSlot
import com.oplus.aiunit.vision.slot.scan.ScanOutputSlot

class ScanDetector(val context: Context) : FrameDetector<ScanInputSlot, ScanOutputSlot>(context, "image_scan_code") {
  /**
   * Builds new slots, flags the input to clear tracking and runs one process pass; the output slot
   * is never read.
   */
  fun clearTrack() {
    val input = createInputSlot()
    val output = createOutputSlot()
    input.clearTrack()
    process(input, output)
  }

  override fun createInputSlot(): ScanInputSlot {
    return ScanInputSlot(this)
  }

  override fun createOutputSlot(): ScanOutputSlot {
    return ScanOutputSlot(this)
  }

  companion object {
  }
}
