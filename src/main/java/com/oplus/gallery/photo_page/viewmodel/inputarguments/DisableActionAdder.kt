/*
 * When invoked, adds one fixed bit to the caller's set of disabled actions; because it is a set,
 * repeat calls change nothing.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

internal class DisableActionAdder(
    private val disableActions: MutableSet<Long>
) : () -> Unit {

    override fun invoke() {
        // Function bit to disable
        disableActions.add(131072L)
    }
}
