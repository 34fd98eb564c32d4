/*
 * Supplies a fixed log message for when getFaceInfoData cannot open its file and yields null.
 */
package com.oplus.gallery.framework.abilities.groupphoto

private object FaceInfoDataOpenFailedMessage : () -> String {
    override fun invoke(): String {
        return "<getFaceInfoData> open file failed, null will be returned."
    }
}
