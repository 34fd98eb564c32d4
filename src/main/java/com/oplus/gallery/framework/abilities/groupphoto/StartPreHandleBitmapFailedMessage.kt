/*
 * Supplies a fixed log message for when startPreHandle cannot get the main bitmap and skips
 * preprocessing.
 */
package com.oplus.gallery.framework.abilities.groupphoto

private object StartPreHandleBitmapFailedMessage : () -> String {
    override fun invoke(): String {
        return "[startPreHandle] failed get main bitmap, preHandle skip.. "
    }
}
