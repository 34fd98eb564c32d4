/*
 * Applies a colour lookup table to a bitmap on the GPU and blends the result with the original by
 * a fixed intensity. init compiles the shader pair and uploads the source and LUT bitmaps as two
 * textures. It then sizes the render from the source bitmap and records a full-screen quad in a
 * vertex array. draw renders that quad into the framebuffer bound by bindFBO and returns
 * outputTextureId. init must run before draw, and release deletes the textures after the base
 * class cleanup.
 */
package com.oplus.gallery.foundation.opengl.renderer.lut

import android.graphics.Bitmap
import android.opengl.GLES30
import android.opengl.GLUtils
import com.oplus.gallery.foundation.opengl.glcontext.GLContext
import com.oplus.gallery.foundation.opengl.glcontext.compileProgram
import com.oplus.gallery.foundation.opengl.glcontext.generateTexture
import com.oplus.gallery.foundation.opengl.renderer.BaseTextureRender

/**
 * intensity goes straight to the shader's final mix: 0 yields the source pixel, 1 yields the
 * looked-up colour with the source alpha, and values between blend linearly.
 */
class GLLutRender(private val sourceBitmap: Bitmap, private val lutBitmap: Bitmap, private val intensity: Float) : BaseTextureRender() {
    override var tag: String = "GLLutRender"

    /**
     * Four clip-space corners ordered bottom-left, bottom-right, top-left, top-right, so
     * GL_TRIANGLE_STRIP with 4 vertices covers the whole viewport with two triangles.
     */
    private val vertexBuffer = toBuffer(
        floatArrayOf(
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f
        )
    )
    /**
     * Texture coordinates pair with vertexBuffer by index, so the full 0..1 texture range spans
     * the quad and (0,0) sits on the bottom-left corner.
     */
    private val textureCoordBuffer = toBuffer(
        floatArrayOf(
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f
        )
    )

    /**
     * -1 means not yet set by init; release deletes the LUT texture only when this is not -1.
     */
    private var lutTextureId = -1
    private var lutSamplerLocation = -1

    private var intensityLocation = -1


    override fun init() {
        GLContext.run {
            val vertexShaderCode = """#version 300 es
                precision mediump float;
                
                layout(location = 0) in vec4 vPosition;
                layout(location = 1) in vec2 vCoordinate;
                out vec2 vTextureCoord;
                void main(){
                    gl_Position = vPosition;
                    vTextureCoord = vCoordinate;
                }""".trimIndent()

            // Blue is scaled to 0..63 and the two neighbouring slices are taken by floor and ceil.
            // Each slice n sits in a 1/8-wide tile at row n/8 and column n - row*8, inset by half
            // a texel of 512. Red and green then place the sample inside the tile. Example: b=0.5
            // gives 31.5, so slice 31 is at row 3, column 7. Slice 32 is at row 4, column 0, since
            // 32/7.9999 floors to 4. The two samples are mixed by fract, 0.5.
            val fragmentShaderCode = """#version 300 es
                precision mediump float;
                in mediump vec2 vTextureCoord;
                uniform mediump sampler2D uTextureSampler;
                uniform mediump sampler2D lutSampler;
                out mediump vec4 outColor;
                uniform lowp float intensity;
                void main(){
                    vec4 textureColor = texture(uTextureSampler, vTextureCoord);
                    float blueColor = textureColor.b * 63.0;
                    vec2 bluePos1;
                    bluePos1.y = floor(floor(blueColor) / 8.0);
                    bluePos1.x = floor(blueColor) - (bluePos1.y * 8.0);
                    vec2 bluePos2;
                    bluePos2.y = floor(ceil(blueColor) / 7.9999);
                    bluePos2.x = ceil(blueColor) - (bluePos2.y * 8.0);
                    
                    vec2 texPos1;
                    texPos1.x = (bluePos1.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.r);
                    texPos1.y = (bluePos1.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.g);
                    
                    vec2 texPos2;
                    texPos2.x = (bluePos2.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.r);
                    texPos2.y = (bluePos2.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.g);
                    vec4 newColor1 = texture(lutSampler, texPos1);
                    vec4 newColor2 = texture(lutSampler, texPos2);
                    vec4 newColor = mix(newColor1, newColor2, fract(blueColor));
                    outColor = mix(textureColor, vec4(newColor.rgb, textureColor.w), intensity);
                }""".trimIndent()
            program = compileProgram(vertexShaderCode, fragmentShaderCode)
            // Locations are looked up once by the names used in the shader; GL returns -1 for a
            // name that is not an active uniform.
            samplerLocation = GLES30.glGetUniformLocation(program, "uTextureSampler")
            lutSamplerLocation = GLES30.glGetUniformLocation(program, "lutSampler")
            intensityLocation = GLES30.glGetUniformLocation(program, "intensity")

            // The binding is cleared right after the upload, so later texture calls on unit 0
            // cannot modify this texture.
            inputTextureId = generateTexture(GLES30.GL_TEXTURE_2D).also {
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, it)
                GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, sourceBitmap, 0)
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0)
            }

            lutTextureId = generateTexture(GLES30.GL_TEXTURE_2D).also {
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, it)
                GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, lutBitmap, 0)
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0)
            }

            // Output size follows the source bitmap; draw uses width and height for its viewport.
            setSize(sourceBitmap.width, sourceBitmap.height)

            GLES30.glGenBuffers(2, vbos, 0)

            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbos[0])
            // capacity() is multiplied by 4, the byte size of a float, to give glBufferData a byte
            // count.
            GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, vertexBuffer.capacity() * 4, vertexBuffer, GLES30.GL_STATIC_DRAW)

            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbos[1])
            GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, textureCoordBuffer.capacity() * 4, textureCoordBuffer, GLES30.GL_STATIC_DRAW)

            // The VAO records, for each attribute, the ARRAY_BUFFER bound when
            // glVertexAttribPointer runs, hence the rebinding before each call: location 0 reads 2
            // floats per vertex from vbos[0], location 1 reads 2 from vbos[1].
            GLES30.glGenVertexArrays(1, vao, 0)
            GLES30.glBindVertexArray(vao[0])
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbos[0])
            GLES30.glEnableVertexAttribArray(0)
            GLES30.glVertexAttribPointer(0, 2, GLES30.GL_FLOAT, false, 0, 0)
            GLES30.glEnableVertexAttribArray(1)
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbos[1])
            GLES30.glVertexAttribPointer(1, 2, GLES30.GL_FLOAT, false, 0, 0)

            // Unbinding the VAO first keeps the buffer unbind from being recorded, and stops later
            // buffer calls from editing it.
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0)
            GLES30.glBindVertexArray(0)

            checkGLError()
        }
    }

    /**
     * The value of the run block, outputTextureId, is what draw returns after one full pass.
     */
    public override fun draw(): Int = GLContext.run {
        GLES30.glViewport(0, 0, width, height)

        bindFBO()

        // glUniform calls apply to the program in use, so glUseProgram has to come before them.
        GLES30.glUseProgram(program)
        GLES30.glBindVertexArray(vao[0])

        // 设置输入纹理（图片）
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0)
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, inputTextureId)
        GLES30.glUniform1i(samplerLocation, 0)

        // The sampler uniforms receive the unit numbers 0 and 1, matching the two glActiveTexture
        // calls; swapping one without the other would sample the wrong texture.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1)
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, lutTextureId)
        GLES30.glUniform1i(lutSamplerLocation, 1)

        // 设置强度参数
        GLES30.glUniform1f(intensityLocation, intensity)

        // 绘制
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)

        GLES30.glBindVertexArray(0)

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0) // 解绑FBO

        checkGLError()

        outputTextureId
    }

    /**
     * super.release runs first; then each of the three texture ids that is not -1 is deleted, one
     * at a time, through tmpIntArray.
     */
    override fun release() {
        super.release()
        if (inputTextureId != -1) {
            tmpIntArray[0] = inputTextureId
            GLES30.glDeleteTextures(1, tmpIntArray, 0)
        }
        if (outputTextureId != -1) {
            tmpIntArray[0] = outputTextureId
            GLES30.glDeleteTextures(1, tmpIntArray, 0)
        }
        if (lutTextureId != -1) {
            tmpIntArray[0] = lutTextureId
            GLES30.glDeleteTextures(1, tmpIntArray, 0)
        }
    }

    companion object
}
