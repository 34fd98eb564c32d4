/*
 * Relays the end of the layer detection animation to the EliminateSection.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.eliminate.view.LayerDetectEffectListener

/**
 * [LayerDetectEffectListener] 实现类
 */
class EliminateSectionLayerDetectListener(
    private val section: EliminateSection
) : LayerDetectEffectListener {
    override fun onLayerDetectedAnimationEnd() {
        GLog.d("EliminateSection", "onLayerDetectedAnimationEnd")
        // Runs onPasserbyDetectFinished later through section.post instead of inside the animation
        // callback.
        section.post { section.onPasserbyDetectFinished() }
    }
}
