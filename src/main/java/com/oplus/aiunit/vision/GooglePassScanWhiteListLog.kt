/*
 * Builds one log line that labels and appends the support flag, the device name and the whitelist,
 * with the list appended as a single object.
 */
package com.oplus.aiunit.vision

class GooglePassScanWhiteListLog(private val isSupport: Boolean, private val device: String, private val whiteList: List<String?>) : Function0<String?> {
    override fun invoke(): String {
        return newLogBuilder("[isDeviceInGooglePassScanFuncWhiteList] isSupport:")
                .append(isSupport)
                .append(", device:")
                .append(device)
                .append(", whiteList:")
                .append(whiteList)
                .toString()
    }
}
