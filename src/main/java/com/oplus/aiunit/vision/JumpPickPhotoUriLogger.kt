/*
 * Builds a log message with the temporary file URI each time it is invoked.
 */
package com.oplus.aiunit.vision

import android.net.Uri

internal class JumpPickPhotoUriLogger(private val tmpFileUri: Uri) : () -> String {
    override fun invoke(): String = LogTextBuilderUtils.newLogBuilder("[jumpGalleryPickPhoto] tmpFileUri: ").append(tmpFileUri).toString()
}
