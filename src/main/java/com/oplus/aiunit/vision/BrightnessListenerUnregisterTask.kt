/*
 * Removes the brightness-scale listener that the HdrSection uses and then logs a debug line. The
 * section's isSupportEdrListener flag picks the route. It is a suspending function of a
 * CoroutineScope so that it can be passed where a coroutine block is expected, but it never uses
 * the scope.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.addon.DisplayEventReceiverManager
import com.oplus.gallery.addon.HdrSdrManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.hdr.HdrSection
import kotlinx.coroutines.CoroutineScope

public class BrightnessListenerUnregisterTask(
    private val section: HdrSection
) : suspend (CoroutineScope) -> Unit {
    public override suspend fun invoke(scope: CoroutineScope) {
        // Each branch hands over the listener field that belongs to that manager, so the flag
        // chooses both the manager and the listener.
        if (section.isSupportEdrListener) {
            HdrSdrManager.getInstance(this.section.activity.getDisplay()).unregisterBrightnessScaleListener(
                this.section.brightnessHdrSdrListener)
        } else {
            DisplayEventReceiverManager.instance.unregisterBrightnessScaleListener(
                this.section.brightnessScaleListener)
        }
        GLog.d("HdrSection") { "unRegisterBrightnessScaleListener finished." }
    }
}
