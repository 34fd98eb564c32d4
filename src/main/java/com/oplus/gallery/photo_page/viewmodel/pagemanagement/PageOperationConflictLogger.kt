/*
 * Returns the log message used when the requested page operation state equals the current one.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

private object PageOperationConflictLogger : () -> String? {
    override fun invoke(): String {
        return "[requestPageOperation] :_pageOperationState == actualPageOperationState,return"
    }
}
