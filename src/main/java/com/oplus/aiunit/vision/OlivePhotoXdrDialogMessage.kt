/*
 * Formats both XDR dialog flags into a log line. The text is built only when invoke is called.
 */
package com.oplus.aiunit.vision

class OlivePhotoXdrDialogMessage(
    private val isOlivePhoto: Boolean,
    private val shouldShowXdrNotSupportDialog: Boolean
) : () -> String {

    override fun invoke(): String {
        return newLogBuilder("[dropPictureNeedShowOLiveXDRNotSupportDialog] isOlivePhoto: ")
            .append(isOlivePhoto).append(",shouldShowXdrNotSupportDialog: ")
            .append(shouldShowXdrNotSupportDialog).toString()
    }
}
