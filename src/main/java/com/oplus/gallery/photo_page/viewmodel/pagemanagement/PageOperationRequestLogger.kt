/*
 * Builds the log message for a page operation request. It lists the operator token, whether
 * operators are drained, and the requested and actual states.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

private class PageOperationRequestLogger(
    val operatorToken: String,
    val shouldDrainOperators: Boolean,
    val pageOperationState: PageOperationState,
    val actualPageOperationState: PageOperationState,
) : () -> String? {
    override fun invoke(): String {
        return "[requestPageOperation] token=$operatorToken" +
                ", shouldDrainOperators=$shouldDrainOperators" +
                ", pageOperationState=$pageOperationState" +
                ", actualPageOperationState=$actualPageOperationState"
    }
}
