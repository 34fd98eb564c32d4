package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.transition.BrightenPreviewTransition

/** Log message for the EDR parameters when the enter transition starts. */
class EdrTransitionLog(val transition: BrightenPreviewTransition) : () -> String? {
    /**
     * getEdrParameters() is called each time the message is built, so the rotation reflects the
     * current state.
     */
    override fun invoke() =
        LogMessageBuilder.newLogBuilder(
            "initEdrParametersWhenEnterTransitionStart , originalDrawableSize = ",
        ).append(transition.originalSize).append(", rotation = ")
            .append(transition.edrParameters.rotation).toString()
}
