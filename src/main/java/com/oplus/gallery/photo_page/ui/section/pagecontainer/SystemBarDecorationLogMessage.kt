/*
 * Builds, on invoke, the log line saying the system bar setup will not hide the navigation bar; it
 * names the decoration state and ends with a period.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoDecorationState

class SystemBarDecorationLogMessage(private val decorationState: PhotoDecorationState) :
    () -> String? {
    override fun invoke(): String? = StringBuilder("[setupSystemBar] no need to hideNaviBar, cause decoration=")
        .append(decorationState).append('.').toString()
}
