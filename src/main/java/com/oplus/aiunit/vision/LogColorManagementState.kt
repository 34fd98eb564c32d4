/*
 * Builds the color-management log line on invoke from three flags captured at construction, so a
 * caller can pass it as a message supplier and build the string only when it is needed.
 */
package com.oplus.aiunit.vision

class LogColorManagementState(
        private val isSupportColorManagement: Boolean,
        private val isScreenSupportWCG: Boolean,
        private val shouldUpdateWindowWCG: Boolean
) : () -> String? {
    @Override
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("[adjustColorManagerV2] isSupportColorManagement=")
            .append(isSupportColorManagement).append(", isScreenSupportWCG=").append(isScreenSupportWCG).append(", shouldUpdateWindowWCG=")
            .append(shouldUpdateWindowWCG).toString()
    }
}
