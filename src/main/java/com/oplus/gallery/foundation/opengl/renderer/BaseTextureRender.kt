/*
 * Base for render passes that draw into an offscreen RGBA texture through a framebuffer. A
 * subclass sets the size with setSize and the source with setInputTexture, then calls bindFBO
 * before drawing. bindFBO lazily creates the output texture and a framebuffer around it, then
 * binds that framebuffer. readBitmap reads pixels back from it. release deletes the framebuffer
 * and, once a program exists, the program, vertex buffers and vertex array.
 */
package com.oplus.gallery.foundation.opengl.renderer

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLES32
import com.oplus.gallery.foundation.opengl.glcontext.GLContext
import com.oplus.gallery.foundation.opengl.glcontext.checkGLError
import com.oplus.gallery.foundation.opengl.glcontext.createFBO
import com.oplus.gallery.foundation.opengl.glcontext.generateTexture
import com.oplus.gallery.foundation.opengl.glcontext.readBitmap
import com.oplus.gallery.foundation.util.debug.GLog
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

abstract class BaseTextureRender : ITextureRender {
    /**
     * The width and height size the output texture and the readback, so setSize must come before
     * the first bindFBO.
     */
    protected var width = 0
    protected var height = 0
    /**
     * The -1 sentinels mean "not created yet" and drive the lazy creation in bindFBO and the
     * checks in release.
     */
    protected var outputTextureId: Int = INVALID_ID
    protected var fboId: Int = INVALID_ID
    protected var program: Int = INVALID_ID

    abstract var tag: String

    var inputTextureId: Int = INVALID_ID

    /**
     * These hold one vertex array name and two buffer names, and release deletes them alongside
     * the program.
     */
    protected val vao = IntArray(1)
    protected val vbos = IntArray(2)

    protected var samplerLocation = INVALID_LOCATION

    companion object {
        const val BYTES_PER_INT = 4
        const val INVALID_ID = -1
        const val INVALID_LOCATION = -1
    }

    /** The plain form the renderers' vertex and texture tables call. */
    @JvmName("toFloatBuffer")
    protected fun toBuffer(array: FloatArray): FloatBuffer = array.toBuffer()

    /**
     * GL needs a direct buffer in native byte order to read client data. Each float takes 4 bytes,
     * so 8 floats need 32 bytes.
     */
    protected fun FloatArray.toBuffer(): FloatBuffer {
        return ByteBuffer.allocateDirect(this.size * BYTES_PER_INT).also {
            it.order(ByteOrder.nativeOrder())
        }.asFloatBuffer().also {
            it.put(this)
            // The position is rewound to 0 after the put, so GL reads from the first float.
            it.position(0)
        }
    }

    protected open fun bindFBO() {
        // The texture is created only once, so a later setSize does not resize it.
        if (outputTextureId == INVALID_ID) {
            outputTextureId = GLContext.generateTexture(GLES20.GL_TEXTURE_2D)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTextureId)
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
            // Unbinding keeps later texture calls from changing the output texture.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        }
        if (fboId == INVALID_ID) {
            fboId = GLContext.createFBO(GLES20.GL_TEXTURE_2D, outputTextureId)
        }
        GLES32.glBindFramebuffer(GLES32.GL_FRAMEBUFFER, fboId)
        checkGLError()
    }

    protected fun checkGLError() {
        GLContext.checkGLError(tag)
    }

    override fun setInputTexture(textureId: Int) {
        inputTextureId = textureId
    }

    override fun readBitmap(): Bitmap? {
        // The framebuffer exists only after bindFBO has run at least once.
        if (fboId == INVALID_ID) {
            GLog.w("BaseTextureRender", "[readBitmap] can't read bitmap because fboId is invalid")
            return null
        }
        return GLContext.readBitmap(fboId, width, height)
    }

    override fun release() {
        if (fboId != INVALID_ID) {
            // tmpIntArray is reused to pass a single name to the array-based delete call.
            tmpIntArray[0] = fboId
            GLES32.glDeleteFramebuffers(1, tmpIntArray, 0)
        }
        // Buffers and the vertex array are deleted only when a program was set.
        if (program != INVALID_ID) {
            GLES32.glDeleteProgram(program)
            GLES32.glDeleteBuffers(vbos.size, vbos, 0)
            GLES32.glDeleteVertexArrays(vao.size, vao, 0)
        }
    }

    protected val tmpIntArray = IntArray(1)

    override fun setSize(width: Int, height: Int) {
        // The qualifier is needed because the parameters shadow the properties of the same name.
        this@BaseTextureRender.width = width
        this@BaseTextureRender.height = height
    }
}
