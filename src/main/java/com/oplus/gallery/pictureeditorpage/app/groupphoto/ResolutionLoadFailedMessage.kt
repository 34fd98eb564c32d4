/*
 * Supplies constant warning text for a failed origin resolution texture load.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal object ResolutionLoadFailedMessage : () -> String? {

    override fun invoke(): String? {
        return "<updateOriginResolutionTexture> load failed!"
    }
}
