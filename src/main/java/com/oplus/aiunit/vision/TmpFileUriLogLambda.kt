/*
 * Builds a log line tagged jumpCameraTakePhoto with the held temporary file Uri, only when
 * invoked.
 */
package com.oplus.aiunit.vision

import android.net.Uri

class TmpFileUriLogLambda(
    private val tmpFileUri: Uri,
) : Function0<String?> {
    override fun invoke(): String? =
        LogTextBuilderUtils.newLogBuilder("[jumpCameraTakePhoto] tmpFileUri: ").append(tmpFileUri).toString()
}
