/*
 * Builds, on each call, a log message reporting that the wrapped button info's link type is not
 * supported when checking display permission.
 */
package com.oplus.aiunit.vision

import com.oplus.cloudkitlib.metadata.CloudConfigResponseData

internal class UnsupportedLinkTypeLog internal constructor(
    private val buttonInfo: CloudConfigResponseData.ConfigData.ButtonInfo
) : () -> String? {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("isAllowedToDisplay, linkType=")
            .append(buttonInfo.linkInfo.linkType)
            .append(" not support")
            .toString()
    }
}
