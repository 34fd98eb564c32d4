/*
 * Supplies a log message saying the given url is not enabled for display.
 */
package com.oplus.aiunit.vision

private class DisplayDisabledLog(private val url: String) : () -> String {
    override fun invoke(): String {
        return ("isAllowedToDisplay, url=" + url + " not enable")
    }
}
