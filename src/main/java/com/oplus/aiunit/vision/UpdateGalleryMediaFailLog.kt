/*
 * Builds, only when invoked, the updateGalleryMedia failure log line, with the captured throwable
 * appended as text.
 */
package com.oplus.aiunit.vision

class UpdateGalleryMediaFailLog(
    private val throwable: Throwable
) : () -> String? {
    override operator fun invoke(): String? {
        val stringBuilder = LogMessageBuilder.newLogBuilder("updateGalleryMedia, update fail, ")
        stringBuilder.append(throwable)
        return stringBuilder.toString()
    }
}
