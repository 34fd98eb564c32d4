/*
 * Supplies, as a no-argument function, fixed log text for cancelling optimization.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

object CancelOptimizeLog : () -> String? {
    override fun invoke(): String = "[cancelOptimize] isOptimizing"
}
