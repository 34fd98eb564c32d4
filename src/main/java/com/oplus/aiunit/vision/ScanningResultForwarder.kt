/*
 * Passes a scanning detection result, possibly null, to the view model's setScanningDetectResult
 * when invoked.
 */
package com.oplus.aiunit.vision

import android.graphics.Rect
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectingVM

internal class ScanningResultForwarder(
  val vm: DetectingVM
) : (List<Rect>?) -> Unit {

  override fun invoke(result: List<Rect>?) {
    vm.setScanningDetectResult(result)
  }

}
