/*
 * Returns a fixed message noting a back press was skipped as already handled.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

object BackPressSkipLog : () -> String? {
    override fun invoke(): String? {
        return "[onBackPressed] skip, isBackHandled=true"
    }
}
