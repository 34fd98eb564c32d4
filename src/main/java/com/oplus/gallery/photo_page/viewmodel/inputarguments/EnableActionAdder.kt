/*
 * When invoked, adds one fixed bit to the caller's set of enabled actions; because it is a set,
 * repeat calls change nothing.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

internal class EnableActionAdder(
    private val enableActions: MutableSet<Long>
) : () -> Unit {

    override fun invoke() {
        // Function bit to enable
        enableActions.add(4398046511104L)
    }
}
