package com.oplus.gallery.foundation.opengl.glcontext

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLU
import com.oplus.gallery.foundation.util.debug.GLog
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * @ClassName GLContext.kt
 * @Description GLContext: the receiver of the GL helpers below, called on the thread that holds the current EGL
 * context (as `GLContext.run { compileProgram(...) }` or `GLContext.generateTexture(...)`).
 */
object GLContext

private const val TAG = "GLContext"
private const val INVALID_ID = 0

/**
 * Compiles and links a program of the two shaders; 0 when either fails (the log tells why).
 */
fun GLContext.compileProgram(vertexShaderCode: String, fragmentShaderCode: String): Int {
    val vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode)
    if (vertexShader == INVALID_ID) return INVALID_ID
    val fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode)
    if (fragmentShader == INVALID_ID) {
        GLES20.glDeleteShader(vertexShader)
        return INVALID_ID
    }
    val program = GLES20.glCreateProgram()
    GLES20.glAttachShader(program, vertexShader)
    GLES20.glAttachShader(program, fragmentShader)
    GLES20.glLinkProgram(program)
    // The shaders are flagged for deletion; they go once the program does.
    GLES20.glDeleteShader(vertexShader)
    GLES20.glDeleteShader(fragmentShader)
    val linkStatus = IntArray(1)
    GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
    if (linkStatus[0] != GLES20.GL_TRUE) {
        GLog.e(TAG, "compileProgram, link failed: ${GLES20.glGetProgramInfoLog(program)}")
        GLES20.glDeleteProgram(program)
        return INVALID_ID
    }
    return program
}

private fun loadShader(type: Int, shaderCode: String): Int {
    val shader = GLES20.glCreateShader(type)
    GLES20.glShaderSource(shader, shaderCode)
    GLES20.glCompileShader(shader)
    val compiled = IntArray(1)
    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
    if (compiled[0] == 0) {
        GLog.e(TAG, "loadShader, compile failed: ${GLES20.glGetShaderInfoLog(shader)}")
        GLES20.glDeleteShader(shader)
        return INVALID_ID
    }
    return shader
}

/**
 * A new texture for target, linearly filtered and clamped to its edges; left unbound.
 */
fun GLContext.generateTexture(target: Int): Int {
    val textures = IntArray(1)
    GLES20.glGenTextures(1, textures, 0)
    GLES20.glBindTexture(target, textures[0])
    GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
    GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
    GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
    GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
    GLES20.glBindTexture(target, 0)
    return textures[0]
}

/**
 * A new framebuffer with textureId (of target) as its colour attachment; left unbound.
 */
fun GLContext.createFBO(target: Int, textureId: Int): Int {
    val frameBuffers = IntArray(1)
    GLES20.glGenFramebuffers(1, frameBuffers, 0)
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0])
    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, target, textureId, 0)
    val status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
    if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
        GLog.e(TAG, "createFBO, incomplete framebuffer: 0x${Integer.toHexString(status)}")
    }
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    return frameBuffers[0]
}

/**
 * Logs and clears every pending GL error.
 */
fun GLContext.checkGLError(tag: String = TAG) {
    var error = GLES20.glGetError()
    while (error != GLES20.GL_NO_ERROR) {
        GLog.e(tag, "checkGLError, 0x${Integer.toHexString(error)}: ${GLU.gluErrorString(error)}")
        error = GLES20.glGetError()
    }
}

/**
 * Reads the RGBA pixels of the framebuffer fboId into a new bitmap of width x height; null for an empty size.
 */
fun GLContext.readBitmap(fboId: Int, width: Int, height: Int): Bitmap? {
    if ((width <= 0) || (height <= 0)) return null
    val buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder())
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId)
    GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer)
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    buffer.rewind()
    return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { copyPixelsFromBuffer(buffer) }
}
