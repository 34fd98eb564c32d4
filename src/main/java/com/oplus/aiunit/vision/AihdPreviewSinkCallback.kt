/*
 * Callback for AihdVM that, on each call, registers a one-shot output sink with the editing
 * session proxy and passes the matching output bitmap to the block. When a frame arrives with the
 * request code returned at registration, it logs the time since the start timestamp, hands over
 * the bitmap and removes the sink. The Boolean argument is ignored.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.misc.AvResolution
import com.oplus.gallery.framework.abilities.editing.sink.DefaultOutputSink
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.framework.abilities.editing.sink.emptySink
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.editingvvm.aihd.AihdVM

/** From class: AihdVM */
internal class AihdPreviewSinkCallback(
  vm: AihdVM,
  block: (Bitmap) -> Unit,
  start: Long,
) : Function1<Boolean, Unit> {
  private val `$vm`: AihdVM

  private val `$block`: (Bitmap) -> Unit

  /**
   * Millisecond timestamp that the log subtracts from the current time to get the cost.
   */
  private val `$start`: Long

  init {
    `$vm` = vm
    `$block` = block
    `$start` = start
  }

  public override operator fun invoke(it: Boolean) {
    // The sink lambda reads this variable when a frame arrives, so it compares against the code
    // assigned at registration; a null code becomes 0.
    var requestCode = -1
    var outputSink: IAvSink = emptySink()
    val outputSize = AvResolution(Config.Loader.OUTPUT_PHOTO_MAX_LENGTH, Config.Loader.OUTPUT_PHOTO_MAX_LENGTH)
    outputSink = DefaultOutputSink(outputSize) { bitmap: Bitmap, _: IAvSink.Frame, code: Int ->
      if (requestCode == code) {
        GLog.d("AihdVM", 3) {
          buildString {
            append("[downloadPreviewBitmap] cost time ")
            append(System.currentTimeMillis() - `$start`)
            append(" ms")
            append(", bitmap:")
            append(bitmap)
          }
        }
        `$block`.invoke(bitmap)
        // The sink removes itself after the first matching frame.
        `$vm`.editingVM.sessionProxy.removeSink(IAvSink.AvSinkType.OUTPUT, outputSink)
      }
    }
    requestCode = `$vm`.editingVM.sessionProxy.addAsOnceFrameSink(IAvSink.AvSinkType.OUTPUT, outputSink) ?: 0
  }


}
