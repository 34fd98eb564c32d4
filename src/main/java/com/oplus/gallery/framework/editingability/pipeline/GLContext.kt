/*
 * Wraps an offscreen EGL setup so a thread can issue OpenGL ES 3 calls without a window. The
 * constructor gets the default display, picks an RGBA8888 config, and creates a context that can
 * share objects with sharedContext. It then creates a 1x1 pbuffer and records success in
 * initialized. Callers use threadMakeCurrentContext on each GL thread and destroyGlContext to
 * unbind and free the surface and context. If any constructor step fails, finished steps are
 * undone and initialized stays false, so threadMakeCurrentContext returns false.
 */
package com.oplus.gallery.framework.editingability.pipeline

import android.util.Log
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface

class GLContext(private val sharedContext: EGLContext?) {
    private var display: EGLDisplay? = null
    private var eglContext: EGLContext? = null
    private var pbufferSurface: EGLSurface? = null
    private var _initialized = false

    val initialized: Boolean
        get() = _initialized

    init {
        val egl10 = EGLContext.getEGL() as EGL10
        // succeeded is set only when every step through pbuffer creation works; displayInitialized
        // records whether eglTerminate is needed on the failure path.
        var succeeded = false
        var displayInitialized = false
        display = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)
        if (display == EGL10.EGL_NO_DISPLAY) {
            Log.e(TAG, "[initGLContext], eglGetDisplay failed")
        } else if (!egl10.eglInitialize(display, IntArray(2))) {
            Log.e(TAG, "[initGLContext], eglInitialize failed")
        } else {
            displayInitialized = true
            val configAttribs = intArrayOf(
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
            )
            val configs = arrayOfNulls<EGLConfig>(1)
            // Only one matching config is requested, and configs[0] is used for both the context
            // and the pbuffer so the two stay compatible.
            if (!egl10.eglChooseConfig(display, configAttribs, configs, 1, IntArray(1))) {
                Log.e(TAG, "[initGLContext], eglChooseConfig failed")
            } else {
                val contextAttribs = intArrayOf(EGL_CONTEXT_CLIENT_VERSION, 3, EGL10.EGL_NONE)
                // Sharing lets textures and other objects created in sharedContext be used from
                // this context; a null or EGL_NO_CONTEXT value gives an unshared context.
                eglContext = if (sharedContext != null && sharedContext != EGL10.EGL_NO_CONTEXT) {
                    egl10.eglCreateContext(display, configs[0], sharedContext, contextAttribs)
                } else {
                    egl10.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT, contextAttribs)
                }
                if (eglContext == EGL10.EGL_NO_CONTEXT) {
                    Log.e(TAG, "[initGLContext], eglCreateContext failed")
                } else {
                    // 1x1 offscreen surface, only used to make the context current
                    pbufferSurface = egl10.eglCreatePbufferSurface(
                        display,
                        configs[0],
                        intArrayOf(EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE)
                    )
                    if (pbufferSurface == EGL10.EGL_NO_SURFACE) {
                        Log.e(TAG, "[initGLContext], eglCreatePbufferSurface failed")
                    } else {
                        succeeded = true
                    }
                }
            }
        }
        if (succeeded) {
            _initialized = true
        } else {
            // Undo partial setup: destroy the context if one was created, then terminate the
            // display only if eglInitialize succeeded.
            if (eglContext != null && eglContext != EGL10.EGL_NO_CONTEXT) {
                egl10.eglDestroyContext(display, eglContext)
                eglContext = EGL10.EGL_NO_CONTEXT
            }
            if (displayInitialized) {
                egl10.eglTerminate(display)
            }
            destroyGlContext()
        }
    }

    fun destroyGlContext() {
        // Acts only after a successful constructor and clears the flag at the end, so a second
        // call returns at once.
        if (!_initialized) return
        val egl10 = EGLContext.getEGL() as EGL10
        if (pbufferSurface != EGL10.EGL_NO_SURFACE) {
            // Unbinds whatever context is current on this thread before destroying the surface;
            // the display itself is not terminated here.
            egl10.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT)
            egl10.eglDestroySurface(display, pbufferSurface)
            pbufferSurface = EGL10.EGL_NO_SURFACE
        }
        if (eglContext != EGL10.EGL_NO_CONTEXT) {
            egl10.eglDestroyContext(display, eglContext)
            eglContext = EGL10.EGL_NO_CONTEXT
        }
        _initialized = false
    }

    fun threadMakeCurrentContext(): Boolean {
        if (!_initialized) {
            Log.e(TAG, "[threadMakeCurrentContext], _initialized false")
            return false
        }

        return (EGLContext.getEGL() as EGL10).run {
            // The pbuffer serves as both draw and read surface; the binding is per thread, so each
            // thread that issues GL calls must call this first.
            if (!eglMakeCurrent(display, pbufferSurface, pbufferSurface, eglContext)) {
                Log.e(TAG, "[threadMakeCurrentContext], eglMakeCurrent false")
                false
            } else {
                true
            }
        }
    }

    companion object {
        private const val TAG = "GLContext"
        /**
         * Attribute key, absent from EGL10, paired with 3 in contextAttribs to request an OpenGL
         * ES 3 context.
         */
        private const val EGL_CONTEXT_CLIENT_VERSION = 0x3098
        /**
         * Renderable-type bit placed in configAttribs when choosing the config.
         */
        private const val EGL_OPENGL_ES2_BIT = 4
    }
}
