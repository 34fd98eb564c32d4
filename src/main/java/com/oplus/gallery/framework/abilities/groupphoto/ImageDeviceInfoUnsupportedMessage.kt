/*
 * Supplies a fixed log message for when getImageDeviceInfo is unsupported and returns null.
 */
package com.oplus.gallery.framework.abilities.groupphoto

private object ImageDeviceInfoUnsupportedMessage : () -> String {
    override fun invoke(): String {
        return "<getImageDeviceInfo> not support return null!"
    }
}
