/*
 * Builds a log text reporting the content-ready flag given at construction, only when invoked.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

class PhotoRenderingStatusLogMessage(private val isContentReady: Boolean) : () -> String? {
    override fun invoke(): String? {
        return "[photoRenderingStatusListener] isContentReady:$isContentReady"
    }
}
