/*
 * Fixed log message: back press is skipped while the camera seamless transition is unfinished.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

object InterceptBackPressLog : () -> String? {
    override fun invoke(): String {
        return "[onInterceptBackPressed] camera seamless has not finish, skip onBackPressed"
    }
}
