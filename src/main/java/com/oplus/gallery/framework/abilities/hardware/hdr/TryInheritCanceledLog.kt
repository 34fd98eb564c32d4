/*
 * Builds, only when invoked, the log text saying an attempt to inherit a brighten session was
 * canceled, naming that session.
 */
package com.oplus.gallery.framework.abilities.hardware.hdr

internal class TryInheritCanceledLog(private val previewEnterSession: BrightenSession) : () -> String {
    override fun invoke(): String = StringBuilder().apply {
        append("[tryInheritBrightenSession] canceled, with session:")
        append(previewEnterSession)
    }.toString()
}
