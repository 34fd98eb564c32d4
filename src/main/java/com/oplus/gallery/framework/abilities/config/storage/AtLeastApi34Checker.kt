/*
 * Returns true only when the OS version is at least 34.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.addon.utils.OSVersionUtils

internal object AtLeastApi34Checker : () -> Boolean {
    override fun invoke(): Boolean {
        return OSVersionUtils.isAtLeast(34)
    }
}
