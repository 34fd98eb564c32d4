/*
 * Supplies a fixed log message for when startPreHandle cannot get an extra frame and skips
 * preprocessing.
 */
package com.oplus.gallery.framework.abilities.groupphoto

private object StartPreHandleExtraFrameFailedMessage : () -> String {
    override fun invoke(): String {
        return "[startPreHandle] failed get extraFrame, preHandle skip.."
    }
}
