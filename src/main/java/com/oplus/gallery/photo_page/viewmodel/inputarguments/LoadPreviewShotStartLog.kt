/*
 * Builds a log line only when invoked: a fixed start tag followed by the onlyUseCache flag, e.g.
 * "...onlyUseCache=true".
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class LoadPreviewShotStartLog(
    private val onlyUseCache: Boolean
) : () -> String {

    override fun invoke() =
        LogTextBuilderUtils.newLogBuilder("[loadPreviewShotThumbnailDrawable] previewShot load start, onlyUseCache=")
            .append(onlyUseCache).toString()
}
