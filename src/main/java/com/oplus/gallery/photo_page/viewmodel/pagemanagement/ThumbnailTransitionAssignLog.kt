/*
 * Returns a fixed log message noting that the exit transition was set to THUMBNAIL_TRANSITION.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

private object ThumbnailTransitionAssignLog : () -> String {
    override fun invoke(): String {
        return "[refreshExitTransitionBeforeExitTransitionStarting] assign THUMBNAIL_TRANSITION."
    }
}
