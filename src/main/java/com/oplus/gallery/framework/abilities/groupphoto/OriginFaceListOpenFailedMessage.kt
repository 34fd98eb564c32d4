/*
 * Supplies a fixed log message for when getOriginFaceList cannot open its file and yields null.
 */
package com.oplus.gallery.framework.abilities.groupphoto

private object OriginFaceListOpenFailedMessage : () -> String {
    override fun invoke(): String {
        return "<getOriginFaceList> open file failed, null will be returned."
    }
}
