/*
 * Routes a brightness-scale callback to one of three targets, picked by kind: 0 is
 * PhotoBrightenViewModel, 1 is HdrSection and any other value is HdrImageEditScene. A target of
 * the wrong type throws ClassCastException. Each branch logs, then sets the target's toggle state
 * to true only when mode is 1 and scale exceeds 1. For example, mode 1 with scale 1.5 gives true,
 * while mode 1 with scale 1.0 or mode 0 with scale 2 gives false.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.addon.IBrightnessScaleListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.brighten.PhotoBrightenViewModel
import com.oplus.gallery.photoeditor.editingvvm.hdr.HdrSection
import com.oplus.gallery.pictureeditorpage.scene.HdrImageEditScene

class BrightnessScaleDispatcher(
    private val target: Any,
    private val kind: Int
) : IBrightnessScaleListener {
    override fun onBrightnessScale(mode: Int, scale: Float) {
        when (kind) {
            0 -> {
                val viewModel = target as PhotoBrightenViewModel
                GLog.d("PhotoBrightenViewModel") { "onBrightnessScale toggle $mode, scale $scale" }
                viewModel.updateBrightnessToggleState(mode == 1 && scale > 1)
            }

            1 -> {
                val hdrSection = target as HdrSection
                GLog.d("HdrSection") { "onBrightnessScale toggle $mode, scale $scale" }
                hdrSection.brightnessToggleStateEnabled =
                    mode == 1 && scale > 1
            }

            else -> {
                val hdrImageEditScene = target as HdrImageEditScene
                GLog.d("HdrImageEditScene") { "onBrightnessScale toggle $mode, scale $scale" }
                hdrImageEditScene.brightnessToggleStateEnabled =
                    mode == 1 && scale > 1
            }
        }
    }
}
