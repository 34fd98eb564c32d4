/*
 * Builds a log line for releasing a CShot selection. It uses the sizes of the selected id list and
 * of the selected file list, which may be null, and the list helpers do the size formatting.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.bean.BaseImageInfo

class ReleaseCShotSelectionMessage(
    private val selectedIds: List<Int>,
    private val selectFiles: ArrayList<BaseImageInfo>?
) : () -> String? {
    override fun invoke(): String? {
        val builder = LogMessageBuilder.newLogBuilder("[releaseCShot] selectSize: ")
        ListAppender.appendListSize(selectedIds, builder, "->")
        return ListSizeLogFormatter.appendSizeAndBuild(selectFiles, builder)
    }
}
