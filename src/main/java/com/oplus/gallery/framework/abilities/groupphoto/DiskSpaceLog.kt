/*
 * Supplies, as a lambda, the message logged when disk space is insufficient.
 */
package com.oplus.gallery.framework.abilities.groupphoto

val DiskSpaceLog: () -> String = {
    "<startExpOptimized> current device is not enough disk space ! Callback failed!"
}
