/*
 * Wraps a callback as a no-argument function that just runs it when invoked.
 */
package com.oplus.gallery.business_lib.helper

internal class ConfirmActionRunnable(
    private val onConfirmAction: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onConfirmAction()
    }
}
