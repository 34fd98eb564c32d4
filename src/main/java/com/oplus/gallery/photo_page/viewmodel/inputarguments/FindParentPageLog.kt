/*
 * Builds a log line only when invoked, appending the stored fromPage value after a fixed tag, e.g.
 * "[findInvokeparentPage] fromPage=" followed by that value.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class FindParentPageLog(
    private val fromPage: String
) : () -> String {

    override fun invoke() =
        LogTextBuilderUtils.newLogBuilder("[findInvokeparentPage] fromPage=")
            .append(fromPage).toString()

}
