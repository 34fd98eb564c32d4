/*
 * Creates one root OpenGL ES 3 context on the default EGL display and hands out further contexts
 * that share objects with it. The constructor gets and initializes the display and chooses a
 * config with 8-bit red, green and blue that can render ES 2. createEGLContext builds the root
 * context once and caches it. createSharedEGLContext uses that root as the share parent, and
 * destroyEglContext releases it so the next call builds a new one. These three calls are
 * synchronized on the instance, so access to the cached context is serialized.
 */
package com.oplus.gallery.photoeditor.gl.context

import android.opengl.EGL14
import com.oplus.gallery.foundation.util.debug.GLog

import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay

class GLContextCreator : IGLContextCreator {

    companion object

    private val egl = EGLContext.getEGL() as EGL10

    private var eglContext: EGLContext = EGL10.EGL_NO_CONTEXT

    /**
     * Requests a client version 3 context and ends with EGL_NONE. Both the root context and the
     * shared contexts use this list.
     */
    private val contextAttribs = intArrayOf(
        EGL14.EGL_CONTEXT_CLIENT_VERSION,
        3,
        EGL14.EGL_NONE
    )

    private lateinit var eglDisplay: EGLDisplay

    private lateinit var eglConfig: EGLConfig

    init {
        // get a handle to default display
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)
        if (eglDisplay === EGL10.EGL_NO_DISPLAY) {
            GLog.e("GLContextManager", "[initGLContext], No display was returned")
        }

        // Initialize EGL for the default display
        val versionHigh = IntArray(2)
        if (!egl.eglInitialize(eglDisplay, versionHigh)) {
            GLog.e("GLContextManager", "[initGLContext], Failed to initialize EGL")
        }

        // 选择配置参数
        val configAttr = intArrayOf(
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_NONE
        )
        // Only one slot is passed, so eglChooseConfig fills in at most the first matching config.
        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfigs = IntArray(1)

        if (!egl.eglChooseConfig(eglDisplay, configAttr, configs, configs.size, numConfigs)) {
            GLog.e("GLContextManager", "[initGLContext], Failed to choose config")
        }

        if (configs[0] != null) {
            eglConfig = configs[0]!!
        } else {
            GLog.e("GLContextManager", "[initGLContext], No config found")
        }
    }

    /**
     * Logs the code of the last EGL call on this thread in hex and does not throw, so callers go
     * on with whatever that call returned.
     */
    fun checkEglError() {
        val error = egl.eglGetError()
        if (error != EGL10.EGL_SUCCESS) {
            GLog.e("GLContextManager", "EGL error = 0x" + Integer.toHexString(error))
        }
    }

    @Synchronized
    override fun createEGLContext(): EGLContext {
        // Returns the cached root context, so repeated calls do not create more contexts.
        if (eglContext != EGL10.EGL_NO_CONTEXT) {
            return eglContext
        }
        eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, contextAttribs)
        checkEglError()

        return eglContext
    }

    @Synchronized
    override fun createSharedEGLContext(display: EGLDisplay, eglConfig: EGLConfig): EGLContext {
        if (eglContext == EGL10.EGL_NO_CONTEXT) {
            createEGLContext()
        }
        // Passing the root context as the share context lets both contexts see the same textures
        // and buffers. The display and config come from the caller, not from this instance.
        val sharedContext = egl.eglCreateContext(display, eglConfig, eglContext, contextAttribs)
        checkEglError()

        return sharedContext!!
    }

    @Synchronized
    override fun destroyEglContext() {
        if (eglContext != EGL10.EGL_NO_CONTEXT) {
            egl.eglDestroyContext(eglDisplay, eglContext)
            eglContext = EGL10.EGL_NO_CONTEXT
        }
    }
}
