/*
 * Registers the scene's brightness scale listener with one of two sources, chosen by whether the
 * scene supports the EDR listener, then logs success. Each branch registers a different listener
 * object held by the scene.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.addon.DisplayEventReceiverManager
import com.oplus.gallery.addon.HdrSdrManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.scene.HdrImageEditScene
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor

private const val TAG = "HdrImageEditScene"

suspend fun registerBrightnessScaleListenerIfNeed(scene: HdrImageEditScene) {
    if (scene.isSupportEdrListener) {
        // HDR/SDR brightness callbacks are delivered through the main dispatcher, used as an
        // executor.
        HdrSdrManager.getInstance(scene.activity.display).registerBrightnessScaleListener(Dispatchers.Main.asExecutor(), scene.brightnessHdrSdrListener)
    } else {
        DisplayEventReceiverManager.instance.registerBrightnessScaleListener(scene.brightnessScaleListener)
    }
    GLog.d(TAG) { "[registerBrightnessScaleListenerIfNeed], register success." }
}
