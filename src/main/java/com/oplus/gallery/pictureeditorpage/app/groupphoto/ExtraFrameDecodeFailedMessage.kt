/*
 * Supplies constant warning text for a failed extra frame decode.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal object ExtraFrameDecodeFailedMessage : () -> String? {

    override fun invoke(): String? {
        return "[extraFrameDecodedFinished] extraFrame decode failed!"
    }
}
