/*
 * Public object that performs the same OS version 29 check as the internal IsAtLeastOs29.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.addon.utils.OSVersionUtils

object IsAtLeastOs29Flag : () -> Boolean {
    override fun invoke(): Boolean = OSVersionUtils.isAtLeast(29)
}
