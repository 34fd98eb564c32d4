/*
 * Supplies the fixed log message for a hand-up that did not land on the subject.
 */
package com.oplus.aiunit.vision

object TrackOnHandUpLogMessage : () -> String {
    override fun invoke(): String {
        return "[trackOnHandUp]  current is not tap in subject!"
    }

}
