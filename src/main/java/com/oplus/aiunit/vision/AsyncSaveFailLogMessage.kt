/*
 * Builds a log message for a failed asynchronous save only when invoked, combining the saved URI's
 * path, passed through EncryptUtils.mixPath, with the failure tip.
 */
package com.oplus.aiunit.vision

import android.net.Uri

import com.oplus.gallery.foundation.security.EncryptUtils

class AsyncSaveFailLogMessage(val savedResultUri: Uri?, val tip: String?) : Function0<String?> {
    override fun invoke(): String? {
        return StringBuilders.newLogBuilder("[handleAsyncSaveCallback] save failed, file path: ").append(
            EncryptUtils.mixPath(savedResultUri?.path),
        ).append(", cause: ").append(tip).toString()
    }
}
