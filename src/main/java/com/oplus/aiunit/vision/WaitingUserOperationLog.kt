/*
 * Fixed log message noting playback is waiting for a user operation.
 */
package com.oplus.aiunit.vision

object WaitingUserOperationLog : () -> String {
  override fun invoke(): String = "[playIfPrepared] waiting user operation"
}
