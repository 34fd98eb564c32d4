/*
 * Supplies a fixed log message as a reusable () -> String.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

object SpriteInitFailedMessage : () -> String {
    override fun invoke(): String {
        return "[showAfterInitFinished] initSprite failed,return"
    }
}
