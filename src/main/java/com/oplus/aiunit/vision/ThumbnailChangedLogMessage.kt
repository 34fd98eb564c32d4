/*
 * Builds a log line about a thumbnail change during image quality enhancement.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceSection

internal class ThumbnailChangedLogMessage(
    private val isEnhancing: Boolean,
    private val section: ImageQualityEnhanceSection,
) : () -> String {
    /**
     * The effect component is queried when the text is built, so hasEffectView reflects the state
     * at log time.
     */
    override fun invoke(): String = "[onThumbnailChanged] isEnhancing=$isEnhancing hasEffectView=${section.getEffectComponent().hasContent()}"
}
