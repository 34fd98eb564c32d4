/*
 * Builds the log line for a photo page operation state update, appending the captured state object
 * as its string form when invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PageOperationState

class PageOperationStateLogMessage(
    private val pageOperationState: PageOperationState,
) : Function0<String?> {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("[updatePhotoPageOperationState] pageOperationState=")
            .append(this.pageOperationState).toString()
    }
}
