/*
 * Runs one of two actions on the transform section, chosen by type. Type 0 sends a one-time render
 * notification and stops the gesture animator. Any other type recomputes the restore button state
 * and applies it.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.transform.TransformSection

internal class TransformSectionRunnable(
    private val section: TransformSection,
    private val type: Int
) : Runnable {
    override fun run() {
        when (type) {
            0 -> section.apply {
                vBus.notifyOnce<Unit>("HdrVM/Render", false)
                // A null animator skips the stop.
                gestureAnimator?.forceStop()
            }

            else -> section.run {
                // True if the clip frame reports a restore state or hasRecordOfType(1) returns
                // true, and the second check is not called when the first is already true.
                val ifAtOriginalState =
                    clipFrameView.getRestoreState() || hasRecordOfType(1)
                GLog.d("TransformSection", 3) { "updateRestoreBtnState isNeedEnable = $ifAtOriginalState" }
                updateRestoreButtonState(ifAtOriginalState)
            }
        }
    }
}
