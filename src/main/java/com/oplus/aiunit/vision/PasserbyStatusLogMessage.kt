/*
 * Supplies a log line for a passerby detection state change, using the status's string form.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyStatus

class PasserbyStatusLogMessage(private val status: PasserbyStatus) : () -> String? {
    override fun invoke(): String = "onPasserbyDetectStateChanged status:$status"
}
