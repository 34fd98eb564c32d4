/*
 * Builds a log line comparing the transition's current preview thumbnail with the content
 * drawable. The thumbnail is read when the message is produced, not at construction.
 */
package com.oplus.aiunit.vision

import android.graphics.drawable.Drawable
import com.oplus.gallery.photo_page.ui.transition.PhotoPageTransitionManager

internal class ReplaceEnterDrawableLog(
    private val manager: PhotoPageTransitionManager,
    private val contentDrawable: Drawable
) : () -> String {
    override fun invoke(): String =
        "[replaceEnterTransitionDrawableIfNeed] current=" +
            manager.previewTransition.previewThumbnail +
            ", content=" +
            contentDrawable
}
