/*
 * Supplies fixed log text for resetting to unoptimized after an earlier cancel.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

object CancelOptimizeResetLog : () -> String? {
    override fun invoke(): String = "[cancelOptimize] user clicked cancel before, update state to unoptimized."
}
