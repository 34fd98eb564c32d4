/*
 * Lazy log message for a pre-handle skipped because no extra frame was obtained; includes the
 * extension version.
 */
package com.oplus.gallery.framework.abilities.groupphoto

class PreHandleSkipLog(private val extensionVersion: GPVersion?) : () -> String {
    override fun invoke() =
        "[startPreHandle] failed get extraFrame, preHandle skip.. extensionVersion=${this.extensionVersion}"
}
