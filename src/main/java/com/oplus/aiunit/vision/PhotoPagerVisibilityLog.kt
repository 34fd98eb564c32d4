/*
 * Lazily builds a log line stating whether the photo pager is being made visible, from the
 * captured flag.
 */
package com.oplus.aiunit.vision

internal class PhotoPagerVisibilityLog(private val isVisible: Boolean) :
    () -> String {
    override fun invoke(): String {
        val stringBuilder = StringBuilder("[updatePhotoPagerVisibility] isVisible=")
        stringBuilder.append(isVisible)
        return stringBuilder.toString()
    }
}
