/*
 * Supplies a constant log message that always reports the support flag as true.
 */
package com.oplus.aiunit.vision

object GooglePassScanSupportLogger: () -> String {
  override fun invoke(): String {
    return "[shouldSupportGooglePassScan] isSupportPassAddToGoogleWallet:true"
  }
}
