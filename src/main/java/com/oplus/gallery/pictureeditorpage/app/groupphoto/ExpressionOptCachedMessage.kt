/*
 * Supplies constant log text saying an optimized expression image is cached and the texture
 * updates directly.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal object ExpressionOptCachedMessage : () -> String? {

    override fun invoke(): String? {
        return "<launchExpressionOptimize> optimized image has already cached. " +
            "update texture directly."
    }
}
