/*
 * Supplies constant log text for skipping optimization when the bitmap is null.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal object OptimizeBitmapNullMessage : () -> String? {

    override fun invoke(): String? {
        return "<launchExpressionOptimize> bitmap is null, skip optimize."
    }
}
