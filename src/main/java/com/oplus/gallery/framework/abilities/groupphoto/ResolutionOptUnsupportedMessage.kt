/*
 * Supplies a fixed log message for when startResolutionOptimized fails because the device does not
 * support group photo.
 */
package com.oplus.gallery.framework.abilities.groupphoto

private object ResolutionOptUnsupportedMessage : () -> String {
    override fun invoke(): String {
        return "<startResolutionOptimized> current device is not support groupPhoto! Callback failed!"
    }
}
