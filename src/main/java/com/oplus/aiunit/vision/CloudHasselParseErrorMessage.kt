/*
 * Supplies a fixed log message for a failure to parse the cloud device-list config.
 */
package com.oplus.aiunit.vision

object CloudHasselParseErrorMessage : () -> String? {
    override fun invoke(): String? {
        return "[getCloudConfigs] parse cloud_hassel_devices data err"
    }
}
