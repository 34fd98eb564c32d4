/*
 * Constant log supplier marking the start of thumbnail list loading.
 */
package com.oplus.aiunit.vision

object ThumbnailListStartLog : () -> String? {
    override fun invoke(): String? {
        return "[loadThumbnailList] start"
    }
}
