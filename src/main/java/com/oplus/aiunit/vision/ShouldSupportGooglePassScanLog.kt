/*
 * Returns a fixed log message saying pass scanning is declined because the item is not an image.
 */
package com.oplus.aiunit.vision

object ShouldSupportGooglePassScanLog : Function0<String?> {

    override fun invoke(): String? {
        return "[shouldSupportGooglePassScan] false: is not image"
    }
}
