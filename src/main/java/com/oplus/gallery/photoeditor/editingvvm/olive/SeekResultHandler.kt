/*
 * Runs as a callback that takes a seek's success flag and either logs the result or publishes a
 * cover update. needUpdateSetCoverTips is passed unchanged to notifyUpdateCover.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.EditingVM

internal class SeekResultHandler(
    private val blockOperationsFromUser: Boolean,
    private val section: OliveSection,
    private val needUpdateSetCoverTips: Boolean
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        // A failed result while user operations are blocked is only logged
        if (!success && blockOperationsFromUser) {
            GLog.d("OliveSection", 3, UpdateCoverSupportabilityLog(success))
        } else {
            (section.sectionBus.mainVM as EditingVM).downloadXdrComponentExecutedPub
                ?.publish(true)
            section.notifyUpdateCover(needUpdateSetCoverTips)
        }
    }

}
