/*
 * Fixed log message: with brighten uniformity supported, the photo page skips brightness control.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

object BrightenUniformityLog : () -> String? {
    override fun invoke(): String {
        return "[notifyScreenBrightness] isSupportBrightenUniformity=true, " +
                "no need control brightness in photo page"
    }
}
