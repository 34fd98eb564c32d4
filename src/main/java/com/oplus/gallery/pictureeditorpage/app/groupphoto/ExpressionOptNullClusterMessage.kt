/*
 * Supplies constant log text for launching expression optimization without a cluster result.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal object ExpressionOptNullClusterMessage : () -> String? {

    override fun invoke(): String? {
        return "<launchExpressionOptimize> cluster result is null " +
            "return errorCode=1!"
    }
}
