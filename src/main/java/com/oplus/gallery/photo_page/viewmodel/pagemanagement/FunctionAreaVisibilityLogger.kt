/*
 * Builds the log message for a function area visibility update, with its reason and visibility.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

private class FunctionAreaVisibilityLogger(
    val reason: String,
    val isVisible: Boolean,
) : () -> String? {
    override fun invoke(): String? {
        return "[updateFunctionAreaVisibleState] reason:$reason, isVisible:$isVisible"
    }
}
