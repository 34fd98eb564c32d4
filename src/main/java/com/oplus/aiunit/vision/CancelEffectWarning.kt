/*
 * Lambda object that returns the same constant warning text on every call.
 */
package com.oplus.aiunit.vision

object CancelEffectWarning : () -> String? {
  override fun invoke(): String {
    return "notifyCancelEffectAndPopRecord, wtf! "
  }
}
