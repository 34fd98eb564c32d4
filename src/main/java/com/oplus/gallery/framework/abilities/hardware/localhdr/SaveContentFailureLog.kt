/*
 * Builds the failure log line from the throwable's message; a missing message prints as null.
 */
package com.oplus.gallery.framework.abilities.hardware.localhdr

internal class SaveContentFailureLog(private val e: Throwable) : () -> String {
    override fun invoke(): String = StringBuilder().apply {
        append("saveContentToSp failure: ")
        append(e.message)
    }.toString()
}
