/*
 * Holds the details of a page-finish request and formats them into one log line when invoked. A
 * null exit-from type is printed as "null".
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

import android.graphics.Rect
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel

class RequestFinishPageLogMessage(
    private val transitionType: PhotoPageManagementViewModel.TransitionType,
    private val exitTransitionFromType: PhotoPageManagementViewModel.ExitTransitionFromType?,
    private val transitionStartPosition: Rect,
    private val transitionEndPosition: Rect
) : () -> String? {
    override fun invoke(): String? {
        // Positions print as [start -> end], with each Rect in its own toString form.
        return StringBuilder("[requestFinishPage] transitionType=").append(transitionType)
            .append(", exitTransitionFromType=").append(exitTransitionFromType)
            .append(", transitionPosition=").append('[').append(transitionStartPosition).append(" -> ")
            .append(transitionEndPosition).append(']').toString()
    }
}
