/*
 * Returns true when the current and auto-selected strategy IDs are equal, including when both are
 * null.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

class CurrentStrategyMatcher(
    private val currentStrategyID: Int?,
    private val autoSelectStrategyID: Int?
) : () -> Boolean {
    override fun invoke(): Boolean {
        return currentStrategyID == autoSelectStrategyID
    }
}
