/*
 * Logs a warning with the error code and message when the original download for Olive playback
 * fails.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog

private const val TAG = "PhotoMenuOlivePlayActionRule"

internal object OlivePlayDownloadErrorLogger : (Int, String?) -> Unit {

    override fun invoke(errorCode: Int, errorMsg: String?) {
        // The message object is built inside the block given to GLog.w, so it is created only if
        // that block runs. A null errorMsg prints as null.
        GLog.w(TAG) { OlivePlayDownloadErrorMessage(errorCode, errorMsg).invoke() }
    }

    private class OlivePlayDownloadErrorMessage(
        val errorCode: Int,
        val errorMsg: String?
    ) : () -> String? {
        override fun invoke(): String {
            return "<execute> onDownloadOriginalFailAction errCode=" + errorCode + " errMsg=" + errorMsg
        }
    }
}
