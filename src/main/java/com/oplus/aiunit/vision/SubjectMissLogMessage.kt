/*
 * Singleton log supplier that always returns the same fixed subject-miss text.
 */
package com.oplus.aiunit.vision

object SubjectMissLogMessage : () -> String? {
    override fun invoke(): String? = "[onLnSViewDataChanged] did not hit the subject"
}
