/*
 * Builds a log text, only when invoked, from the page operation state (shown through its toString)
 * and the freeze flag.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PageOperationState

class RequestFreezePhotoLogMessage(
    private val pageOperation: PageOperationState,
    private val shouldFreeze: Boolean
) : () -> String? {
    override fun invoke(): String? {
        return "[requestFreezePhoto], pageOperation=$pageOperation, shouldFreeze=$shouldFreeze"
    }
}
