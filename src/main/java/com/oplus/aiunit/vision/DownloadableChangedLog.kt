/*
 * Supplies a fixed log line for when isDownloadable has changed and is not true.
 */
package com.oplus.aiunit.vision

internal object DownloadableChangedLog : () -> String {
    override fun invoke(): String = "[updateMenuData] isDownloadable is changed and is not true"
}
