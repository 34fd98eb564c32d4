/*
 * Supplies a fixed log text for returning early because the job was canceled.
 */
package com.oplus.aiunit.vision

class JobCanceledLog : Function0<String> {
    override fun invoke(): String {
        return "[notifyLnsViewDataToShow] job is canceled, so return "
    }
}
