/*
 * Builds the log text for a failed restore from the caught Throwable's string form.
 */
package com.oplus.gallery.phoneclonepage.br

class RestoreErrorMessage(private val error: Throwable) : () -> String {
    override fun invoke(): String = "[restore], error: " + "$error"
}
