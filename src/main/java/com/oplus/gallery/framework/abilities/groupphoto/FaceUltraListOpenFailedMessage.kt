/*
 * Supplies a fixed log message for when getFaceUltraList cannot open its file and yields null.
 */
package com.oplus.gallery.framework.abilities.groupphoto

private object FaceUltraListOpenFailedMessage : () -> String {
    override fun invoke(): String {
        return "<getFaceUltraList> open file failed, null will be returned."
    }
}
