package com.oplus.gallery.photoeditor.editingvvm.olive.edit.data

import com.oplus.gallery.foundation.opengl.transform.Matrix

/**
 * olive video edit trans effects.
 */
data class OliveVideoEditTransEffects(
    var matrix: Matrix = Matrix(),
    var clipRect: List<Float> = emptyList(),
    var imageRect: List<Float> = emptyList(),
    var originVideoWidth: Int = 0,
    var originVideoHeight: Int = 0,
) : OliveVideoEditEffects()
