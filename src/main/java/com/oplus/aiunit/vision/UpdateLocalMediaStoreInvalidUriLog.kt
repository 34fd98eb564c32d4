/*
 * Builds an error log saying updateLocalMediaStore failed for an invalid URI. The source URI is
 * appended, and it prints as null when absent.
 */
package com.oplus.aiunit.vision

import android.net.Uri

/**
 * 错误：srcUri is invalid.
 */
class UpdateLocalMediaStoreInvalidUriLog(
    private val srcUri: Uri?
) : () -> String? {

    override fun invoke(): String? {
        val stringBuilder = VisionUtils.newLogBuilder("updateLocalMediaStore failed with uri invalid. ")
            .append(srcUri)
        return stringBuilder.toString()
    }
}
