/*
 * Warps a bitmap with a facial triangle mesh on the GL thread. initializeOnGL builds a
 * pass-through shader program and must run before warp, or warp hands back the unwarped source.
 * warp repacks the interleaved mesh into separate position and texture-coordinate buffers and
 * submits a WarpTask to the TaskManager, which delivers the result to outputCallback. The packed
 * buffers are built once and reused until release() nulls them, and releaseOnGL deletes the
 * program on the GL thread.
 */
package com.oplus.gallery.pictureeditorpage.app.portraitblur.processor

import android.graphics.Bitmap
import android.opengl.GLES20
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas.AttributeShaderParameter
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas.ShaderParameter
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas.UniformShaderParameter
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader.GLJobContext
import com.oplus.gallery.pictureeditorpage.frame.processor.TaskManager
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * The class for warping images with the facial mesh
 */
class WarpProcessor(
    private val loader: TaskManager,
) {
    companion object {
        const val TAG = "PortraitBlurWarpProcessor"
        // The number of triangles used for face warping
        const val TRIANGLE_NUM = 488
        const val TRIANGLE_VERTEX = 3
        const val BACKGROUND_TRIANGLE = 2
    }

    private var glJobContext: GLJobContext? = null

    /**
     * Stays null until initializeOnGL runs with a non-null canvas; until then warp returns the
     * source texture instead of drawing.
     */
    private var warpTextureProgram: Int? = null

    // The parameter information of the GLCanvas (indicating the position, texture position,
    // and shader)
    private val warpTextureParameters = arrayOf<ShaderParameter>(
        AttributeShaderParameter("aPosition"), // Position parameters
        AttributeShaderParameter("aTextureCoordinate"), // Texture parameter
        UniformShaderParameter("uTextureSampler") // Texture sampler
    )

    /**
     * Two floats per vertex for 4410 vertices, in a direct native-order buffer for
     * glVertexAttribPointer; texBuffer below matches it vertex for vertex.
     */
    private var posBuffer: FloatBuffer? = null

    private var texBuffer: FloatBuffer? = null

    /**
     * The initialization method for GLES thread
     *
     * param glJobContext GLES contexts
     */
    fun initializeOnGL(glJobContext: GLJobContext?) {
        // WarpTask takes its canvas and cancellation state from this context.
        this.glJobContext = glJobContext
        // Vertex shader
        val vertexShaderCodeTex = """
        attribute vec2 aPosition;
        attribute vec2 aTextureCoordinate;
        varying vec2 vTextureCoord;
        void main() {
          gl_Position = vec4(aPosition, 0.0, 1.0);
          vTextureCoord = aTextureCoordinate;
        }

            """.trimIndent()

        // Fragment shader
        val fragmentShaderCodeTex = """
        precision mediump float;
        varying vec2 vTextureCoord;
        uniform sampler2D uTextureSampler;
        void main() {
          gl_FragColor = texture2D(uTextureSampler, vTextureCoord);
        }

            """.trimIndent()

        // aPosition goes straight to gl_Position, so mesh positions must already be in clip space,
        // -1 to 1 on each axis.
        val vertexShader = GLES20Canvas.loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCodeTex)
        val fragmentShader = GLES20Canvas.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCodeTex)
        // WarpTask reads these parameter handles by index 0, 1 and 2, so their order in
        // warpTextureParameters must not change.
        warpTextureProgram = glJobContext?.glCanvas?.assembleProgram(
            vertexShader,
            fragmentShader,
            warpTextureParameters
        )
    }

    /**
     * The release method
     */
    fun release() {
        // clear() only resets position and limit; setting the fields to null is what makes the
        // next warp rebuild them from its mesh.
        posBuffer?.clear()
        posBuffer = null
        texBuffer?.clear()
        texBuffer = null
    }

    /**
     * The freeing method for GLES thread
     */
    fun releaseOnGL() {
        // Must run on the GL thread; after this, warp skips drawing until initializeOnGL runs
        // again.
        warpTextureProgram?.let {
            GLES20.glDeleteProgram(it)
            warpTextureProgram = null
        }
    }

    /**
     * The warping method that receive input bitmap and display mesh
     *
     * param source Input bitmap
     * param faceNum The number of detected faces
     * param resultMeshGrids The coordinates of facial mesh
     * param outputCallback callback of output
     */
    fun warp(
        source: Bitmap,
        faceNum: Int?,
        resultMeshGrids: FloatArray?,
        outputCallback: (Texture) -> Unit
    ) {
        // Each early return hands the unwarped source back through outputCallback.
        if ((faceNum == null) || (resultMeshGrids == null)) {
            GLog.d(TAG, "warp: faceNum or meshGridCoordinates is null.")
            outputCallback.invoke(Texture(source))
            return
        }

        if (faceNum <= 0) {
            GLog.d(TAG, "warp: faceNum is illegal.")
            outputCallback.invoke(Texture(source))
            return
        }

        if (resultMeshGrids.isEmpty()) {
            GLog.d(TAG, "warp: meshGridCoordinates is empty.")
            outputCallback.invoke(Texture(source))
            return
        }
        // The 4410-vertex mesh holds at most three faces; further faces are neither copied nor drawn.
        val warpedFaceNum = minOf(faceNum, (4410 * 4 - BACKGROUND_TRIANGLE * 3 * 4) / (TRIANGLE_NUM * 3 * 4))

        // While both buffers are set, a later call's resultMeshGrids is not read and the earlier
        // mesh is drawn.
        if ((posBuffer == null) || (texBuffer == null)) {
            // Four floats per vertex (position x, y, then texture u, v); slots after the last
            // copied face stay 0.
            var faceMeshGrids = FloatArray(4410 * 4)

            // The first 24 floats are the two background triangles, so resultMeshGrids needs at
            // least 24 floats.
            for (i in 0 until 2 * 3 * 4) { // The additional background is two triangles, 6 vertices
                faceMeshGrids[i] = resultMeshGrids[i]
            }
            // Input faces are 5880 floats apart, each starting with two triangles that are skipped
            // (for face 0 they are the background copied above); only the 488 face triangles are
            // packed back to back. For j = 1 the source range is 5904 to 11760 and the destination
            // starts at 5880, so the input must hold at least warpedFaceNum * 5880 floats or
            // copyOfRange throws.
            for (j in 0 until warpedFaceNum) {
                val faceGridsPart = resultMeshGrids.copyOfRange(
                    j * (TRIANGLE_NUM + BACKGROUND_TRIANGLE) * 3 * 4 + BACKGROUND_TRIANGLE * 3 * 4,
                    j * (TRIANGLE_NUM + BACKGROUND_TRIANGLE) * 3 * 4 + BACKGROUND_TRIANGLE * 3 * 4 +
                        TRIANGLE_NUM * 3 * 4
                )
                for (i in faceGridsPart.indices) {
                    faceMeshGrids[j * TRIANGLE_NUM * 3 * 4 + BACKGROUND_TRIANGLE * 3 * 4 + i] =
                        faceGridsPart[i]
                }
            }

            // Keeps the first two floats of each vertex: i = 5 is vertex 1's y and lands at index
            // 3.
            val faceMeshGridsPos = FloatArray(4410 * 2)
            for (i in 0 until 4 * 4410) {
                if (i % 4 < 2) {
                    faceMeshGridsPos[i / 4 * 2 + i % 4] = faceMeshGrids[i]
                }
            }

            // Reads the last two floats of each vertex: i = 3 reads faceMeshGrids[7], vertex 1's
            // v.
            val faceMeshGridsTex = FloatArray(4410 * 2)
            for (i in 0 until 2 * 4410) {
                faceMeshGridsTex[i] = faceMeshGrids[i / 2 * 4 + 2 + i % 2]
            }

            // 4410 vertices times two floats times four bytes; put leaves the position at the end,
            // and WarpTask rewinds it before use.
            posBuffer = ByteBuffer.allocateDirect(4410 * 2 * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer().put(faceMeshGridsPos)

            texBuffer = ByteBuffer.allocateDirect(4410 * 2 * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer().put(faceMeshGridsTex)
        }
        val posBuffer = posBuffer
        val texBuffer = texBuffer
        val warpTextureProgram = warpTextureProgram
        if ((posBuffer == null) || (texBuffer == null) || (warpTextureProgram == null)) {
            GLog.w(
                TAG,
                "warp: posBuffer, texBuffer or warpTextureProgram is null."
            )
            outputCallback.invoke(Texture(source))
            return
        }
        // The callback runs only for a non-null texture, so when the task yields null,
        // outputCallback is not called.
        loader.submitGLTask(
            WarpTask(
                glJobContext,
                source,
                posBuffer to texBuffer,
                warpedFaceNum,
                warpTextureProgram,
                warpTextureParameters
            )
        ) { texture -> texture?.let { outputCallback.invoke(it) } }
    }
}
