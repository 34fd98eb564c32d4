/*
 * Builds, only when invoked, the log text saying that index assignment for the given brighten
 * scene has finished.
 */
package com.oplus.gallery.framework.abilities.hardware.hdr

import com.oplus.gallery.framework.abilities.hardware.IScreen

internal class AssignIndexFinishedLog(private val scene: IScreen.BrightenScene) : () -> String {
    override fun invoke(): String = StringBuilder().apply {
        append("[assignIndexForSessions] ")
        append(scene)
        append(" finished.")
    }.toString()
}
