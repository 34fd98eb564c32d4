/*
 * Supplies a fixed log message for skipping a list select-state update.
 */
package com.oplus.aiunit.vision

object UpdateSelectStateLog : () -> String {
    override fun invoke(): String = "[updateListViewSelectState] cant find menuData [expressionOptState]! update skip!"
}
