/*
 * Supplies a fixed log message for when startResolutionOptimized fails because there is not enough
 * disk space.
 */
package com.oplus.gallery.framework.abilities.groupphoto

private object ResolutionOptDiskSpaceMessage : () -> String {
    override fun invoke(): String {
        return "<startResolutionOptimized> current device is not enough disk space ! Callback failed!"
    }
}
