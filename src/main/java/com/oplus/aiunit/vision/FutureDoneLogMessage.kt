/*
 * Builds a log text for a finished transform, passing the file path through EncryptUtils.mixPath
 * instead of printing it raw.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.security.EncryptUtils
import com.oplus.gallery.standard_lib.file.File

internal class FutureDoneLogMessage(private val file: File) : () -> String? {
    override fun invoke(): String = "transform.onFutureDone uri path = ${EncryptUtils.mixPath(file.path)}"
}
