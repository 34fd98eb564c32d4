/*
 * Supplies a fixed log text for when the active loading range is empty.
 */
package com.oplus.aiunit.vision

internal object EmptyActiveRangeMessage : () -> String {

    override fun invoke(): String = "[updateLoadingRange] failed , cause active range is empty"
}
