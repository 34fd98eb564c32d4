package com.oplus.gallery.photoeditor.gl.context

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay

/**
 * Makes the EGL contexts that the editing session shares its GL objects through.
 */
interface IGLContextCreator {
    /**
     * A context that shares objects with this creator's root context.
     */
    fun createEGLContext(): EGLContext

    fun createSharedEGLContext(display: EGLDisplay, eglConfig: EGLConfig): EGLContext

    fun destroyEglContext()
}
