/*
 * Lazily builds a log message for a failed save callback, appending the exception's string form.
 */
package com.oplus.aiunit.vision

class SaveCallbackFailureLogger(
  private val exception: IllegalArgumentException
) : () -> String {
  override fun invoke(): String {
    return StringBuilder("[handleSaveCallback] handleSaveCallback failed, cause: ")
      .append(exception)
      .toString()
  }
}
