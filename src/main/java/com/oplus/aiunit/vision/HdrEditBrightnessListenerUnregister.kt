/*
 * Coroutine body that detaches an HDR image edit scene's brightness scale listener and then logs
 * that it finished. The scene's isSupportEdrListener flag picks the branch, and each branch passes
 * a different listener object to a different manager. The flag should therefore hold the same
 * value it had when the listener was added.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.addon.DisplayEventReceiverManager
import com.oplus.gallery.addon.HdrSdrManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.scene.HdrImageEditScene
import kotlinx.coroutines.CoroutineScope

class HdrEditBrightnessListenerUnregister(private val scene: HdrImageEditScene) : suspend (CoroutineScope) -> Unit {
    /**
     * Fixed completion message, built only if the debug logger asks for it.
     */
    private object BrightnessUnregisterFinishedLog : Function0<String?> {
        override fun invoke(): String? {
            return "unRegisterBrightnessScaleListener finished."
        }
    }

    override suspend fun invoke(scope: CoroutineScope) {
        // Use the EDR listener when supported, otherwise the display event receiver
        if (scene.isSupportEdrListener) {
            // The HdrSdrManager instance is looked up for the display that the scene's activity is
            // on.
            HdrSdrManager.getInstance(scene.activity.display).unregisterBrightnessScaleListener(scene.brightnessHdrSdrListener)
        } else {
            DisplayEventReceiverManager.instance.unregisterBrightnessScaleListener(scene.brightnessScaleListener)
        }
        GLog.d("HdrImageEditScene") { BrightnessUnregisterFinishedLog.invoke() }
    }
}
