package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkSection
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkUiBean
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkUiBeanId

class WatermarkAnimationStopTask(
    private val section: WatermarkSection,
    private val mode: Int
) : Runnable {
    override fun run() {
        // mode 0 reports an editor config change, any other mode handles the end of an animation
        if (mode == 0) {
            section.uiBeanChannel?.notify(WatermarkUiBean(WatermarkUiBeanId.ON_EDITOR_CONFIG_CHANGE))
        } else {
            // The type of the animation that stopped is the UI bean's animType; without a bean it
            // counts as none (-1).
            val bean = section.vBus.get<WatermarkUiBean>("WatermarkVM/UiBean")
            val animationType = bean?.animType ?: -1
            GLog.i("WatermarkSection", "onAnimationStop animationType=" + animationType)
            // Types 0 and 3 send the same frame-stop event with false and true; type 1 also
            // refreshes state; unlisted types, including 2, only notify.
            when (animationType) {
                0 -> section.vBus.notifyOnce<Unit>("WatermarkVM/OnFrameAnimateStop", false)
                1 -> {
                    section.refreshWatermark(false)
                    section.animatingChannel?.notify(false)
                }
                3 -> section.vBus.notifyOnce<Unit>("WatermarkVM/OnFrameAnimateStop", true)
                else -> section.animatingChannel?.notify(false)
            }
            // The type is cleared only after dispatch, since the when above reads it.
            bean?.animType = -1
        }
    }
}
