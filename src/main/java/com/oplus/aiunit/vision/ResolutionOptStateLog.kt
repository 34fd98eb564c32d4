/*
 * Supplies a fixed log message for a missing resolution menu entry.
 */
package com.oplus.aiunit.vision

internal object ResolutionOptStateLog : () -> String {
    override fun invoke(): String =
        "[updateListViewSelectState] cant find menuData [resolutionOptState]! update skip!"
}
