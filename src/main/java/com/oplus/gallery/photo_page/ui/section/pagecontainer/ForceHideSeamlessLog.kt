/*
 * Fixed log message saying a back press forces the seamless transition hidden.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

object ForceHideSeamlessLog : () -> String? {
    override fun invoke(): String {
        return "[onBackPressed] force hiding SeamlessTransition"
    }
}
