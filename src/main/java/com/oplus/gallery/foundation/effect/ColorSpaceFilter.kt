/*
 * Converts a texture from one color space to another on the GPU by drawing it through a fragment
 * shader into a pooled texture bound to a framebuffer. Subclasses supply three fragment shader
 * sources. Each outer draw saves the viewport, scissor and blend state, then picks an inner pass
 * by the texture target or by the rect list. It runs that pass, restores the saved state and
 * unbinds the framebuffer. Each inner pass fetches its program from ProgramPool on first use,
 * looks up its locations on every draw, feeds vertex data from ShaderHelper and draws a
 * four-vertex strip.
 */
package com.oplus.gallery.foundation.effect

import android.graphics.Rect
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLU
import com.oplus.gallery.foundation.opengl.filter.IFilter
import com.oplus.gallery.foundation.opengl.pool.ProgramPool
import com.oplus.gallery.foundation.opengl.pool.TexturePool
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.foundation.opengl.renderer.IBaseTexture
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Concrete subclasses provide only the shaders; combine does nothing, so each conversion runs as a
 * single pass.
 */
abstract class ColorSpaceFilter : IFilter {
    /**
     * Created on the first draw of a GL_TEXTURE_2D source and reused after that.
     */
    private var wholeConvertFilter: WholeColorConvertFilter? = null

    /**
     * Used for any target other than GL_TEXTURE_2D, which it binds as GL_TEXTURE_EXTERNAL_OES.
     */
    private var wholeOesConvertFilter: WholeColorConvertOesFilter? = null

    private var rectConvertFilter: RectColorConvertFilter? = null

    /**
     * These sources are read only when an inner pass first builds its program, so they must be
     * ready by the first draw.
     */
    abstract val wholeFrameShader: String

    abstract val wholeOesFrameShader: String

    abstract val rectFrameShader: String

    /**
     * This single-slot array is passed to both bindFbo and unbindFbo, so whatever the helper
     * stores in it is shared between the bind and unbind of one draw.
     */
    private var fboBinding = IntArray(1)

    override fun draw(texture: IBaseTexture, canvas: GLCanvas): Int {
        // The output texture has the source's size, so the viewport set below maps the pass onto
        // all of it.
        val textureId = TexturePool.getTexturePool()
            .getTexture(texture.textureWidth, texture.textureHeight, canvas)
        val helper = ShaderHelper
        if (helper.bindFbo(textureId, fboBinding)) {

            // Saved so the caller's viewport, scissor and blend settings come back after this
            // offscreen pass. Blending and scissoring are turned off so every output pixel is
            // written as is.
            val viewportParams = IntArray(4)
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewportParams, 0)
            val scissorEnable = GLES20.glIsEnabled(GLES20.GL_SCISSOR_TEST)
            val blendEnable = GLES20.glIsEnabled(GLES20.GL_BLEND)
            GLES20.glViewport(0, 0, texture.textureWidth, texture.textureHeight)
            GLES20.glDisable(GLES20.GL_BLEND)
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST)

            // Only GL_TEXTURE_2D takes the plain sampler path; every other target goes through the
            // OES pass.
            if (texture.target == GLES20.GL_TEXTURE_2D) {
                if (wholeConvertFilter == null) {
                    wholeConvertFilter = WholeColorConvertFilter()
                }
                wholeConvertFilter!!.draw(texture, canvas)
            } else {
                if (wholeOesConvertFilter == null) {
                    wholeOesConvertFilter = WholeColorConvertOesFilter()
                }
                wholeOesConvertFilter!!.draw(texture, canvas)
            }

            if (scissorEnable) {
                GLES20.glEnable(GLES20.GL_SCISSOR_TEST)
            }
            if (blendEnable) {
                GLES20.glEnable(GLES20.GL_BLEND)
            }
            GLES20.glViewport(
                viewportParams[0],
                viewportParams[1],
                viewportParams[2],
                viewportParams[3]
            )
            helper.unbindFbo(fboBinding)
            // The caller gets the pooled texture that now holds the converted image; -1 means the
            // framebuffer could not be bound.
            return textureId
        }
        GLog.e(TAG, "bind fbo failed !")
        return -1
    }


    /**
     * Follows the same save, convert and restore order, but takes the output from getTextureUV and
     * uses the rect pass. It returns 0, not -1, when binding fails.
     */
    override fun draw(texture: IBaseTexture, canvas: GLCanvas, rect: ArrayList<Rect>): Int {
        val textureId = TexturePool.getTexturePool()
            .getTextureUV(texture.textureWidth, texture.textureHeight, canvas)
        val helper = ShaderHelper
        if (helper.bindFbo(textureId, fboBinding)) {

            val viewportParams = IntArray(4)
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewportParams, 0)
            val scissorEnable = GLES20.glIsEnabled(GLES20.GL_SCISSOR_TEST)
            val blendEnable = GLES20.glIsEnabled(GLES20.GL_BLEND)
            GLES20.glViewport(0, 0, texture.textureWidth, texture.textureHeight)
            GLES20.glDisable(GLES20.GL_BLEND)
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST)
            if (rectConvertFilter == null) {
                rectConvertFilter = RectColorConvertFilter()
            }
            rectConvertFilter!!.draw(texture, canvas, rect)

            if (scissorEnable) {
                GLES20.glEnable(GLES20.GL_SCISSOR_TEST)
            }
            if (blendEnable) {
                GLES20.glEnable(GLES20.GL_BLEND)
            }
            GLES20.glViewport(
                viewportParams[0],
                viewportParams[1],
                viewportParams[2],
                viewportParams[3]
            )

            helper.unbindFbo(fboBinding)
            return textureId
        }
        GLog.e(TAG, "bind fbo failed !")
        return 0
    }

    override fun combine(filter: IFilter) {
        //ColorSpaceFilter 不需要combine
    }

    /**
     * Changes only the sampler uniform name, the bind target and the program key; its draw repeats
     * the base sequence.
     */
    inner class WholeColorConvertOesFilter : WholeColorConvertFilter() {
        private var oesTextureString = "vOesTexture"

        override fun draw(texture: IBaseTexture, canvas: GLCanvas) {
            if (program == 0) {
                onCreate()
            }
            initParameters()
            GLES20.glUseProgram(program)
            setParameters()
            onBind(texture)
            GLES20.glEnableVertexAttribArray(pointsLocation)
            GLES20.glEnableVertexAttribArray(textureCoordinateLocation)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            GLES20.glDisableVertexAttribArray(pointsLocation)
            GLES20.glDisableVertexAttribArray(textureCoordinateLocation)
        }

        override fun initParameters() {
            inTextureLocation = GLES20.glGetUniformLocation(program, oesTextureString)
            textureCoordinateLocation =
                GLES20.glGetAttribLocation(program, textureCoordinateString)
            pointsLocation = GLES20.glGetAttribLocation(program, pointsString)
        }

        override fun onBind(texture: IBaseTexture) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture.id)
            GLES20.glUniform1i(inTextureLocation, 0)
        }

        /**
         * The inner class name is appended to the key so the OES program is kept apart from the 2D
         * one built under the bare outer class name.
         */
        override fun onCreate() {
            program = ProgramPool.getProgramPool().getProgram(
                this@ColorSpaceFilter.javaClass.name + WholeColorConvertOesFilter::class.java.name,
                vertexShader,
                wholeOesFrameShader
            )
        }
    }

    /**
     * Converts the whole frame and serves as the base for the other two passes.
     */
    open inner class WholeColorConvertFilter {
        var inTextureLocation = 0
        var textureCoordinateLocation = 0
        var pointsLocation = 0
        /**
         * 0 means no program has been built yet; draw calls onCreate before it uses any location.
         */
        var program = 0
        var textureCoordinateString = "inputTextureCoordinate"
        var pointsString = "vPosition"
        var convertRectIndex = "convertRectIndex"
        var inTextureString = "vTexture"
        /**
         * Passes each 2D position straight to clip space with z 0 and w 1, and forwards the
         * texture coordinate to the fragment shader.
         */
        var vertexShader =
            ("""attribute vec2 vPosition;
        attribute vec2 inputTextureCoordinate;
        varying vec2 textureCoordinate;
        void main()
           {
             gl_Position = vec4(vPosition, 0.0, 1.0);
             textureCoordinate = inputTextureCoordinate;
           }""")

        open fun draw(texture: IBaseTexture, canvas: GLCanvas) {
            if (program == 0) {
                onCreate()
            }

            // Locations are queried again on every draw rather than stored with the program.
            initParameters()
            GLES20.glUseProgram(program)
            setParameters()
            onBind(texture)
            GLES20.glEnableVertexAttribArray(pointsLocation)
            GLES20.glEnableVertexAttribArray(textureCoordinateLocation)
            // Four vertices drawn as a triangle strip form one quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            GLES20.glDisableVertexAttribArray(pointsLocation)
            GLES20.glDisableVertexAttribArray(textureCoordinateLocation)
        }

        open fun initParameters() {
            inTextureLocation = GLES20.glGetUniformLocation(program, inTextureString)
            textureCoordinateLocation =
                GLES20.glGetAttribLocation(program, textureCoordinateString)
            pointsLocation = GLES20.glGetAttribLocation(program, pointsString)
        }

        open fun onBind(texture: IBaseTexture) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.id)
            GLES20.glUniform1i(inTextureLocation, 0)
        }

        open fun onCreate() {
            program = ProgramPool.getProgramPool().getProgram(
                this@ColorSpaceFilter.javaClass.name,
                vertexShader,
                wholeFrameShader
            )
        }

        /**
         * A stride of 8 bytes means each vertex is two packed 4-byte floats.
         */
        open fun setParameters() {
            GLES20.glVertexAttribPointer(
                pointsLocation,
                2,
                GLES20.GL_FLOAT,
                false,
                8,
                ShaderHelper.points
            )
            GLES20.glVertexAttribPointer(
                textureCoordinateLocation, 2,
                GLES20.GL_FLOAT,
                false,
                8,
                ShaderHelper.textureCoordinate
            )
        }
    }

    /**
     * Converts only chosen vertical strips: the fragment shader gets one int flag per strip of the
     * texture.
     */
    inner class RectColorConvertFilter :
        WholeColorConvertFilter() {
        private var convertRectIndexLocation = 0
        fun draw(texture: IBaseTexture, canvas: GLCanvas, rect: ArrayList<Rect>) {
            if (program == 0) {
                onCreate()
            }

            initParameters()
            GLES20.glUseProgram(program)
            setParameters()
            // One flag per column of rect width; 1 marks a column to convert
            val data: IntArray
            // An empty list uploads zero flags. Otherwise the strip width comes from the first
            // rect only. With a texture width of 1000 and a width of 250 there are 4 flags, and a
            // rect whose left edge is 500 sets flag 2.
            if (rect.isEmpty()) {
                data = IntArray(0)
            } else {
                val width = rect[0].width()
                val rectNum = texture.textureWidth / width
                data = IntArray(rectNum)
                for (rec in rect) {
                    data[(rec.left / width)] = 1
                }
            }
            // The count comes from the array, so an empty list passes a count of 0.
            GLES20.glUniform1iv(convertRectIndexLocation, data.size, data, 0)
            onBind(texture)
            GLES20.glEnableVertexAttribArray(pointsLocation)
            GLES20.glEnableVertexAttribArray(textureCoordinateLocation)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            GLES20.glDisableVertexAttribArray(pointsLocation)
            GLES20.glDisableVertexAttribArray(textureCoordinateLocation)
        }

        override fun initParameters() {
            inTextureLocation = GLES20.glGetUniformLocation(program, inTextureString)
            textureCoordinateLocation =
                GLES20.glGetAttribLocation(program, textureCoordinateString)
            pointsLocation = GLES20.glGetAttribLocation(program, pointsString)
            convertRectIndexLocation =
                GLES20.glGetUniformLocation(program, convertRectIndex)
        }

        /**
         * Built through getProgramUV under the outer class name as its key, with the rect shader.
         */
        override fun onCreate() {
            program = ProgramPool.getProgramPool().getProgramUV(
                this@ColorSpaceFilter.javaClass.name,
                vertexShader,
                rectFrameShader
            )
        }
    }


    companion object {
        @JvmStatic
        fun checkError(tag: String) {
            val error = GLES20.glGetError()
            if (error != GLES20.GL_NO_ERROR) {
                GLog.e(
                    TAG,
                    "$tag  GL error: ${GLU.gluErrorString(error)}",
                    Throwable()
                )
            }
        }

        /**
         * A shared, mutable log tag that ColorSpaceFilterManager also uses.
         */
        var TAG = "ColorSpaceFilter"
    }
}
