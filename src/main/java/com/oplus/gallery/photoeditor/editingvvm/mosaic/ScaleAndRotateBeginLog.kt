/*
 * Builds a scaleAndRotateBegin log line as comma-separated "name: value" pairs from the scroll
 * flag, pivot coordinates, angle and scale that were captured at construction.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic

import com.oplus.aiunit.vision.LogTextBuilderUtils

class ScaleAndRotateBeginLog(
    private val isScrollable: Boolean,
    private val pivotX: Float,
    private val pivotY: Float,
    private val angle: Float,
    private val scale: Float
) : () -> String? {
    /**
     * The values are copies taken at construction, so later gesture updates don't change the
     * logged text.
     */
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("[scaleAndRotateBegin] isScrollable: ")
            .append(isScrollable).append(", pivotX: ").append(pivotX)
            .append(", pivotY: ").append(pivotY).append(", angle: ")
            .append(angle).append(", scale: ").append(scale)
            .toString()
    }

}
