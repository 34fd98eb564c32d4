/*
 * Tells the detector's listener that a passerby detection has started.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate

internal class NotifyDetectStartAction(
    private val detector: EliminateSheet.PasserbyDetector,
) : () -> Unit {
    override fun invoke() {
        detector.listener.onPasserbyDetectStart()
    }
}
