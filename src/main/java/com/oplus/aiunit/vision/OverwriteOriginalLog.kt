/*
 * Fixed log message recorded when the overwrite-original option is clicked.
 */
package com.oplus.aiunit.vision

object OverwriteOriginalLog : () -> String {
  override fun invoke(): String = "[showSaveDialogIfNeed] overwrite original clicked."
}
