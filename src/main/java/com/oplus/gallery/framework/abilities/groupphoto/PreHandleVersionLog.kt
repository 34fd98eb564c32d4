/*
 * Lazy log message that reports the extension version when pre-handling starts.
 */
package com.oplus.gallery.framework.abilities.groupphoto

class PreHandleVersionLog(private val extensionVersion: GPVersion?) : () -> String {
    override fun invoke() =
        "[startPreHandle] extensionVersion=${this.extensionVersion}."
}
