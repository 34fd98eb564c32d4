/*
 * Fixed warning text for a supportability callback arriving after its continuation resumed.
 */
package com.oplus.aiunit.vision

object ResumedCallbackLog : () -> String? {
  override fun invoke(): String {
    return "checkComponentSupportability: continuation is resumed, illegal callback."
  }
}
