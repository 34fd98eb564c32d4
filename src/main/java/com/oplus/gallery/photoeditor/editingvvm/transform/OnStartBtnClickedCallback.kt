/*
 * Logs the enhance entry check result and, only when it is true, notifies the sub page channel to
 * ENTER.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import com.oplus.gallery.foundation.util.debug.GLog

internal class OnStartBtnClickedCallback(private val section: TransformSection) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        GLog.d("TransformSection", 3, ImageQualityEnhanceEntryLogLambda(it))
        if (!it) return
        // If the channel is null, notify is skipped.
        section.subPageStateChannel?.notify(SubPageState.ENTER, EnterResultListener(section))
    }
}
