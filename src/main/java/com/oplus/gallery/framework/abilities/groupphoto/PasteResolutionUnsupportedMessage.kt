/*
 * Supplies a fixed log message for when pasteResolutionFace fails because the device lacks group
 * photo support.
 */
package com.oplus.gallery.framework.abilities.groupphoto

private object PasteResolutionUnsupportedMessage : () -> String{
    override fun invoke(): String {
        return "<pasteResolutionFace> current device is not support groupPhoto! Callback failed!"
    }
}
