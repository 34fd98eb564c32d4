/*
 * Function object bound to the PhotoEditorUIScheme companion that returns the preview area
 * rectangle for a possibly null view parent.
 */
package com.oplus.aiunit.vision

import android.graphics.Rect
import android.view.ViewParent
import com.oplus.gallery.pictureeditorpage.frame.PhotoEditorUIScheme

internal class PreviewAreaFunctionRef(
    private val receiver: PhotoEditorUIScheme.Companion
) : (ViewParent?) -> Rect {
    override fun invoke(target: ViewParent?): Rect {
        return receiver.getPreviewAreaFromViewParent(target)
    }
}
