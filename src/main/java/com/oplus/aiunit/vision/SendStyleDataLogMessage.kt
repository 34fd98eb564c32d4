/*
 * Builds the debug log text for sendStyleDataToCamera, listing the photo style id and then the
 * video style id. The text is built only when the lambda is invoked.
 */
package com.oplus.aiunit.vision

class SendStyleDataLogMessage(
    private val photoStyleId: String,
    private val videoStyleId: String,
) : () -> String {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("MasterStyleDebug:[sendStyleDataToCamera] photoStyleId:")
            .append(photoStyleId)
            .append(", videoStyleId:").append(videoStyleId)
            .toString()
    }
}
