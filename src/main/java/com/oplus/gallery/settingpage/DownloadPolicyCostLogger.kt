/*
 * Builds a log line of the milliseconds elapsed since startTime, measured each time it is invoked.
 */
package com.oplus.gallery.settingpage

class DownloadPolicyCostLogger(private val startTime: Long) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("downloadPolicy cost time=").append(System.currentTimeMillis() - startTime).toString()
    }
}
