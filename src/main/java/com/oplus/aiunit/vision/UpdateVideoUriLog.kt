/*
 * Builds a message with the share intent's extras; a null intent or null extras appends "null".
 */
package com.oplus.aiunit.vision

import android.content.Intent

internal class UpdateVideoUriLog(
    private val shareIntent: Intent?
) : () -> String {
    override fun invoke() = StringBuilder("updateVideoUriIfNeed: before=")
        .append(shareIntent?.extras)
        .toString()
}
