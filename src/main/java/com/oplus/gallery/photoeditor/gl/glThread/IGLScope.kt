/*
 * Wraps a canvas callback as a GLRoot idle uploader whose onGLIdle runs it and always returns
 * false, ignoring renderRequested. IGLScope declares how to submit work that needs a canvas.
 */
package com.oplus.gallery.photoeditor.gl.glThread

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.photoeditor.gl.widget.GLRoot

fun ((GLCanvas?) -> Unit).wrap(): GLRoot.AbstractGLIdleUploader = object : GLRoot.AbstractGLIdleUploader() {
    override fun onGLIdle(canvas: GLCanvas?, renderRequested: Boolean): Boolean {
        this@wrap.invoke(canvas)
        return false
    }
}

/**
 * Runs work on the GL thread with its canvas.
 */
interface IGLScope {
    fun submit(block: (GLCanvas) -> Unit)
}
