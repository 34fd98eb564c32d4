/*
 * Builds, only when invoked, a log line for a pull-down behavior state change, with the captured
 * state appended as text.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.concisephotopage.widget.behavior.PullDownParentBehavior

class PullDownStateLog(
    private val state: PullDownParentBehavior.State
) : () -> String? {
  override operator fun invoke(): String? {
    val stringBuilder = LogMessageBuilder.newLogBuilder("[onPullDownStateChanged] state=")
    stringBuilder.append(state)
    return stringBuilder.toString()
  }
}
