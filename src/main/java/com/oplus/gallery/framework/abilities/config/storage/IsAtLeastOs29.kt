/*
 * Reports whether the OS version is at least 29, rechecked on every invocation.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.addon.utils.OSVersionUtils

internal object IsAtLeastOs29 : () -> Boolean {
    override fun invoke(): Boolean = OSVersionUtils.isAtLeast(29)
}
