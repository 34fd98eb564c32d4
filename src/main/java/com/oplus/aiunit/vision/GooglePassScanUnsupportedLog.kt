/*
 * Supplies a constant log message saying the device lacks pass-scan support.
 */
package com.oplus.aiunit.vision

object GooglePassScanUnsupportedLog : () -> String? {

    override fun invoke(): String? = "[queryGooglePassScanState] device is not support"

}
