package com.oplus.gallery.photoeditor.gl.transform

import android.graphics.RectF
import com.oplus.gallery.foundation.opengl.transform.Matrix

/**
 * Rewrites how the editor view draws its texture on every frame: the image matrix, then the
 * display bounds, then the crop bounds (which get the display bounds already rewritten).
 */
interface IPhotoEditorTransform {

    /**
     * @return the matrix to draw with, built from the gesture's current image matrix
     */
    fun transform(currentMatrix: Matrix): Matrix

    /**
     * @return the display bounds to draw the texture into
     */
    fun generateDisplayBounds(srcDisplayRectF: RectF): RectF

    /**
     * @return the crop bounds of the texture for the given display bounds
     */
    fun generateCropBounds(srcCropRectF: RectF, srcDisplayRectF: RectF): RectF
}
