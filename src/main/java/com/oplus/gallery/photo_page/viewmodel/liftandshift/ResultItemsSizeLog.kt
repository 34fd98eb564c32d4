package com.oplus.gallery.photo_page.viewmodel.liftandshift

import com.oplus.aiunit.vision.VisionLogHelper
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.foundation.liftandshift.data.LnSResultItem

/**
 * the log contains the num of result items list
 *
 * @param items the result items got from disk cache
 */
class ResultItemsSizeLog(private val items: List<LnSResultItem>) : () -> String {

    override fun invoke(): String {
        // The text is built only when invoked, so the list size is read then, not at construction.
        return LogTextBuilderUtils.newLogBuilder("[getSaveLnSResultItems] got 4K result from disk cache. List<LnSResultItem> size=")
            .let { VisionLogHelper.sizeToString(items, it) }
    }
}
