/*
 * Holds OpenGL ES 2.0 helpers for off-screen drawing: direct float buffers for vertex data,
 * framebuffer setup and release, and a cached clear color. bindFBO creates both a texture and a
 * framebuffer, while bindFbo attaches a texture the caller already has. Each leaves its
 * framebuffer bound and reports completeness as a Boolean. unBindFBO deletes the textures and
 * framebuffers, unbindFbo deletes only framebuffers, and both rebind the default framebuffer 0.
 * Every GL call needs a current GL context on the calling thread.
 */
package com.oplus.gallery.foundation.effect

import android.opengl.GLES20
import android.opengl.GLU
import com.oplus.gallery.foundation.util.debug.GLog
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

object ShaderHelper {
    private const val TAG = "ShaderHelper"
    /**
     * Floats per vertex position; the strides are in bytes at 4 bytes per float, so 8.
     */
    const val POINT_SIZE = 2
    const val POINT_STRIDE = 4 * POINT_SIZE
    const val TEXTURE_COOR_SIZE = 2
    const val TEXTURE_COOR_STRIDE = 4 * TEXTURE_COOR_SIZE

    /**
     * GL reads vertex data from a direct buffer in native byte order; position is reset to 0 after
     * the put so reads start at the first float.
     */
    fun floatToBuffer(values: FloatArray): FloatBuffer? {
        val buff = ByteBuffer.allocateDirect(values.size * 4)
        buff.order(ByteOrder.nativeOrder())
        val buffer = buff.asFloatBuffer()
        buffer.put(values)
        (buffer as Buffer).position(0)
        return buffer
    }

    /**
     * Writes new ids into frame[0] and texture[0], so both arrays need at least one element; the
     * texture gets uninitialised RGBA storage of width x height, linear filtering and edge
     * clamping.
     */
    fun bindFBO(width: Int, height: Int, texture: IntArray, frame: IntArray): Boolean {
        setClearColor(0)
        ColorSpaceFilter.checkError("bindFbo1..................")
        GLES20.glGenFramebuffers(1, frame, 0)
        GLES20.glGenTextures(1, texture, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0])
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D,
            0,
            GLES20.GL_RGBA,
            width,
            height,
            0,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE,
            null
        )
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_LINEAR.toFloat()
        )
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MAG_FILTER,
            GLES20.GL_LINEAR.toFloat()
        )
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_S,
            GLES20.GL_CLAMP_TO_EDGE.toFloat()
        )
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_T,
            GLES20.GL_CLAMP_TO_EDGE.toFloat()
        )
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frame[0])
        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER,
            GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D,
            texture[0],
            0
        )

        // The new ids are not deleted when this check fails, and the framebuffer stays bound
        // either way; unBindFBO frees them.
        val status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            GLog.d(
                TAG,
                "bindFBO: Buffer binding failed! status: $status, hex: ${Integer.toHexString(status)}" +
                        "glError: ${GLES20.glGetError()}"
            )
            return false
        }

        GLog.d(TAG, "[bindFBO]: Buffer binding successful!")
        return true
    }

    /**
     * Last color passed to setClearColor; starting at 0 matches GL's default all-zero clear color,
     * so a first setClearColor(0) makes no GL call. It tracks only calls made through this method.
     */
    private var clearColor = 0
    fun setClearColor(color: Int) {
        if (clearColor == color) {
            return
        }
        clearColor = color
        // Color is ARGB: bits 16-23 red, 8-15 green, 0-7 blue and 24-31 alpha, each scaled to
        // 0..1; e.g. 0x80FF0000 gives (1, 0, 0, 128/255 ≈ 0.502).
        GLES20.glClearColor(
            (0xff and (color shr 16)) / 255.0f,
            (0xff and (color shr 8)) / 255.0f,
            (0xff and (color shr 0)) / 255.0f,
            (0xff and (color shr 24)) / 255.0f
        )
    }

    /**
     * Creates only a framebuffer, stored in frame[0], and attaches textureId at mip level 0; the
     * texture is not created or deleted here.
     */
    fun bindFbo(textureId: Int, frame: IntArray): Boolean {
        ColorSpaceFilter.checkError("bindFbo1..................")
        GLES20.glGenFramebuffers(1, frame, 0)
        ColorSpaceFilter.checkError("bindFbo2..................")

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frame[0])
        ColorSpaceFilter.checkError("bindFbo3..................")

        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER,
            GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D,
            textureId,
            0
        )
        ColorSpaceFilter.checkError("bindFbo4..................$textureId")

        val status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            GLog.d(
                TAG,
                "bindFBO: Buffer binding failed! status: $status, hex: ${Integer.toHexString(status)}" +
                        "glError: ${GLU.gluErrorString(GLES20.glGetError())}"
            )
            return false
        }

        GLog.d(TAG, "bindFBO: Buffer binding successful!")
        return true
    }

    fun unBindFBO(frames: IntArray?, textures: IntArray?) {
        // Nothing is released unless both arrays are given.
        if (textures == null || frames == null) {
            return
        }
        GLES20.glDeleteTextures(textures.size, textures, 0)
        GLES20.glDeleteFramebuffers(frames.size, frames, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        // The loop walks the indices of textures but also writes frames, so frames must be at
        // least as long as textures.
        for (i in textures.indices) {
            textures[i] = 0
            frames[i] = 0
        }
        GLog.d(TAG, "[unBindFBO]: FBO unbind.")
    }

    /**
     * Deletes every id in frame but leaves any attached texture alone and does not zero the array.
     */
    fun unbindFbo(frame: IntArray) {
        GLES20.glDeleteFramebuffers(frame.size, frame, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    /**
     * Full-screen quad in clip space, ordered top-left, bottom-left, top-right, bottom-right,
     * which draws as a four-vertex triangle strip.
     */
    val points = floatToBuffer(
        floatArrayOf(
            -1f, 1.0f, -1f, -1f,
            1f, 1.0f, 1f, -1f
        )
    )

    /**
     * Texture coordinates paired vertex by vertex with points, so the top-left vertex samples v =
     * 1 and the bottom-left v = 0.
     */
    val textureCoordinate = floatToBuffer(
        floatArrayOf(
            0f, 1.0f, 0f, 0f,
            1f, 1.0f, 1f, 0f
        )
    )
}
