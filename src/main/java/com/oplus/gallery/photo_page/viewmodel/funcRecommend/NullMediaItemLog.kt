/*
 * Supplies the fixed log message for an onRun call that found no media item.
 */
package com.oplus.gallery.photo_page.viewmodel.funcRecommend

object NullMediaItemLog : Function0<String?> {
    override fun invoke(): String? {
        return "onRun mediaItem is null"
    }
}
