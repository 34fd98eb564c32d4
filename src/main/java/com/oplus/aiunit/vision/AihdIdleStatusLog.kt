/*
 * Lazily builds a log message reporting the idle state with the held status.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.aihd.AihdStatus

internal class AihdIdleStatusLog(
  private val curStatus: AihdStatus,
) : () -> String {
  override fun invoke(): String = "isIdle. curStatus: $curStatus"
}
