/*
 * Builds a log message for the display-allowance check only when invoked; the config data may be
 * null, and the builder then prints "null".
 */
package com.oplus.aiunit.vision

import com.oplus.cloudkitlib.metadata.CloudConfigResponseData

internal class LogAllowedDisplayConfig(
    private val configData: CloudConfigResponseData.ConfigData?
) : () -> String {
    override fun invoke(): String {
        return StringBuilder()
            .append("isAllowedToDisplay, configData=")
            .append(configData)
            .toString()
    }
}
