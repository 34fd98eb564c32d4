/*
 * True when the OS version check reports a level below 31.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.addon.utils.OSVersionUtils

internal object LowerThanApi31 : () -> Boolean {
    override fun invoke(): Boolean {
        return !OSVersionUtils.isAtLeast(31)
    }
}
