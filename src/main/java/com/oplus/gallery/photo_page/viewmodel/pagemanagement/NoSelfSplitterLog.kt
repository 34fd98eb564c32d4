/*
 * Fixed log message used when a split is requested before prepare.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

internal object NoSelfSplitterLog : () -> String? {
    override fun invoke(): String? = "[requestSplitScreen] fail, selfSplitter is not prepare."
}
