/*
 * Copies an existing texture into another texture through a framebuffer, drawing a full-screen
 * quad at the current width and height so the input is stretched to that size. The constructor
 * stores the two caller-supplied texture ids. init builds the passthrough shader and the quad
 * vertex array. draw renders into a framebuffer that bindFBO creates on first use around
 * outputTextureId, then returns that id. init must run before draw.
 */
package com.oplus.gallery.foundation.opengl.renderer.resize

import android.opengl.GLES30
import com.oplus.gallery.foundation.opengl.glcontext.GLContext
import com.oplus.gallery.foundation.opengl.glcontext.compileProgram
import com.oplus.gallery.foundation.opengl.glcontext.createFBO
import com.oplus.gallery.foundation.opengl.renderer.BaseTextureRender

/**
 * Neither texture is created here; both ids must already be valid in the current GL context, and
 * the output texture is what the framebuffer renders into.
 */
class GLResizeRender(inputTextureId: Int, outputTextureId: Int) : BaseTextureRender() {
    override var tag: String = "GLResizeRender"

    private val vertexBuffer = toBuffer(
        floatArrayOf(
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f
        )
    )
    private val textureCoordBuffer = toBuffer(
        floatArrayOf(
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f
        )
    )

    /**
     * Stores the ids in the base class properties that draw and bindFBO read.
     */
    init {
        this.inputTextureId = inputTextureId
        this.outputTextureId = outputTextureId
    }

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

            // The fragment shader outputs the sampled texel unchanged, so any scaling comes only
            // from the viewport size set against the input texture's size.
            val fragmentShaderCode = """#version 300 es
                precision mediump float;
                
                in mediump vec2 vTextureCoord;
                uniform mediump sampler2D textureSampler;
                out mediump vec4 outColor;
                
                void main(){
                    outColor = texture(textureSampler, vTextureCoord);
                }""".trimIndent()
            program = compileProgram(vertexShaderCode, fragmentShaderCode)
            samplerLocation = GLES30.glGetUniformLocation(program, "textureSampler")

            GLES30.glGenBuffers(2, vbos, 0)

            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbos[0])
            GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, vertexBuffer.capacity() * 4, vertexBuffer, GLES30.GL_STATIC_DRAW)

            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbos[1])
            GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, textureCoordBuffer.capacity() * 4, textureCoordBuffer, GLES30.GL_STATIC_DRAW)

            GLES30.glGenVertexArrays(1, vao, 0)
            GLES30.glBindVertexArray(vao[0])
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbos[0])
            GLES30.glEnableVertexAttribArray(0)
            GLES30.glVertexAttribPointer(0, 2, GLES30.GL_FLOAT, false, 0, 0)
            GLES30.glEnableVertexAttribArray(1)
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbos[1])
            GLES30.glVertexAttribPointer(1, 2, GLES30.GL_FLOAT, false, 0, 0)

            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0)
            GLES30.glBindVertexArray(0)

            checkGLError()
        }
    }

    public override fun draw(): Int = GLContext.run {
        // This class never sets width or height; the viewport uses whatever values they hold when
        // draw runs.
        GLES30.glViewport(0, 0, width, height)

        bindFBO()

        GLES30.glUseProgram(program)
        GLES30.glBindVertexArray(vao[0])

        // 设置输入纹理（图片）
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0)
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, inputTextureId)
        GLES30.glUniform1i(samplerLocation, 0)

        // 绘制
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)

        GLES30.glBindVertexArray(0)

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0) // 解绑FBO

        checkGLError()

        outputTextureId
    }

    /**
     * The framebuffer is created only when fboId is still -1, with outputTextureId attached, and
     * the cached id is reused by every later call.
     */
    override fun bindFBO() {
        GLContext.run {
            if (fboId == -1) {
                fboId = createFBO(GLES30.GL_TEXTURE_2D, outputTextureId)
            }
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fboId)
            checkGLError()
        }
    }

    companion object
}
