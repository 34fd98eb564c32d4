/*
 * Supplies fixed log text, built only when invoked, for a click whose source is not FuncPresent.
 */
package com.oplus.aiunit.vision

object MediaItemStatusLogMessage : Function0<String> {
    override fun invoke(): String = "[updateMediaItemStatus] click source is not from FuncPresent"
}
