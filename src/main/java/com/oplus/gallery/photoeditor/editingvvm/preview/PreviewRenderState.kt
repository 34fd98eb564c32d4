/*
 * Describes preview render phases, each flagged as video or not, where Rendering adds a nullable
 * matrix and RenderEnd adds a clip-area flag and a request code.
 */
package com.oplus.gallery.photoeditor.editingvvm.preview

import com.oplus.gallery.foundation.opengl.transform.Matrix

sealed class PreviewRenderState(val isVideo: Boolean) {

    class PreRender(isVideo: Boolean) : PreviewRenderState(isVideo)

    class Rendering(val matrix: Matrix?, isVideo: Boolean) : PreviewRenderState(isVideo)

    class RenderEnd(val isDrawClipArea: Boolean, isVideo: Boolean, val requestCode: Int) : PreviewRenderState(isVideo)
}
