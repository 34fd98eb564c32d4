/*
 * Fixed log message: brighten uniformity is supported, so recovering default brightness is skipped
 * in the photo page.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

object RecoverBrightnessLog : () -> String? {
    override fun invoke(): String {
        return "[recoverDefaultScreenBrightnessIfNeeded] " +
                "isSupportBrightenUniformity=true, " +
                "no need control brightness in photo page"
    }
}
