/*
 * Provides a 1×1 texture whose pixels are not stored but computed by a shader, as a solid, linear
 * or circular gradient that can cross-fade between two gradient settings. updateContent moves the
 * current setting into the previous slot, and updateProgress sets the blend between them.
 * loadUniform pushes both settings and an alpha into shader uniforms, whose handles arrive in a
 * parameter array. Drawing goes through the canvas's drawGradient. In exit mode only the current
 * gradient is uploaded, with an alpha faded from its end-colour alpha. drawCropTexture draws
 * cropBounds as the source into bounds as the target.
 */
package com.oplus.gallery.photoeditor.gl.texure

import android.graphics.RectF
import android.opengl.GLES20

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas

class AnimationGradientTexture : BasicTexture() {

    companion object {
        /**
         * Default for both the current and previous setting. -1 is 0xFFFFFFFF, which getColor
         * turns into (1, 1, 1, 1), so both ends are opaque white, and the solid type ignores the
         * coordinates.
         */
        val WHITE_GRADIENT = GradientConfig(GradientType.SolidColor, 0f, 0f, 0f, 0f, -1, -1)

        const val ALPHA_INDEX = 3

        const val CUSTOM_PARAMS_INDEX = 4

        /**
         * setSize, getWidth and getHeight all report 1. The drawn size comes only from the draw
         * arguments or the target rectangle.
         */
        const val TEXTURE_WIDTH_HEIGHT = 1

        const val GRADIENT_TEXTURE_TARGET = -2

        /**
         * Maps each vertex through uMatrix and takes the texture coordinate from uTextureMatrix.
         * It also computes the length of each layer's start-to-end vector, e.g. the position (0,
         * 0, 3, 4) gives 5.
         */
        const val GRADIENT_VERTEX_SHADER = "\nprecision highp float;\n\nattribute vec2 aPosition;\nuniform mat4 uMatrix;\nuniform mat4 uTextureMatrix;\nuniform vec4 uForegroundPosition;\nuniform vec4 uBackgroundPosition;\n\nvarying vec2 vTextureCoord;\nvarying float vForegroundVectorSize;\nvarying float vBackgroundVectorSize;\n\nfloat calculateVectorSize(vec4 position) {\n    float dx = position.z - position.x;\n    float dy = position.w - position.y;\n    return sqrt(dx * dx + dy * dy);\n}\n\nvoid main() {\n    vec4 pos = vec4(aPosition, 0.0, 1.0);\n    gl_Position = uMatrix * pos;\n    vTextureCoord = (uTextureMatrix * pos).xy;\n    vForegroundVectorSize = calculateVectorSize(uForegroundPosition);\n    vBackgroundVectorSize = calculateVectorSize(uBackgroundPosition);\n}\n"

        /**
         * Each layer picks its colour by type tag: 1 is linear, 2 is circular and any other value
         * uses the start colour. The circular mix factor is the distance from the start point,
         * capped at the vector length and divided by it, so distance 2.5 with length 5 gives 0.5.
         * The background is then mixed toward the foreground by uColorChangeProgress, and all four
         * channels are scaled by uAlpha.
         */
        const val GRADIENT_FRAGMENT_SHADER = "\nprecision highp float;\n\nuniform float uAlpha; \nuniform int uForegroundType;\nuniform vec4 uForegroundStartColor;\nuniform vec4 uForegroundEndColor;\nuniform vec4 uForegroundPosition;\n\nuniform int uBackgroundType;\nuniform vec4 uBackgroundStartColor;\nuniform vec4 uBackgroundEndColor;\nuniform vec4 uBackgroundPosition;\n\nuniform float uColorChangeProgress;\n\nvarying vec2 vTextureCoord;\nvarying float vForegroundVectorSize;\nvarying float vBackgroundVectorSize;\n\nvec4 linearGradient(vec4 position, float vectorSize, vec4 startColor, vec4 endColor) {\n    float disF = (vTextureCoord.x - position.x) * (position.z -position.x) + (vTextureCoord.y - position.y) * (position.w -position.y);\n    return mix(startColor, endColor, min(vectorSize, disF / vectorSize) / vectorSize);\n}\n\nvec4 circularGradient(vec4 position, float vectorSize, vec4 startColor, vec4 endColor) {\n    float difX = vTextureCoord.x - position.x;\n    float difY = vTextureCoord.y - position.y;\n    float disF = sqrt(difX * difX + difY * difY);\n    return mix(startColor, endColor, min(vectorSize, disF) / vectorSize);\n}\n\nvec4 chooseType(int type, vec4 position, float vectorSize, vec4 startColor, vec4 endColor){\n    if (type == 1) {\n        return linearGradient(position, vectorSize, startColor, endColor);\n    } else if (type == 2) {\n        return circularGradient(position, vectorSize, startColor, endColor);\n    } else {\n        return startColor;\n    }\n}\n\nvoid main() {\n    vec4 foregroundColor = chooseType(uForegroundType, uForegroundPosition, vForegroundVectorSize, uForegroundStartColor, uForegroundEndColor);\n    vec4 backgroundColor = chooseType(uBackgroundType, uBackgroundPosition, vBackgroundVectorSize, uBackgroundStartColor, uBackgroundEndColor);\n    \n    gl_FragColor = mix(backgroundColor, foregroundColor, uColorChangeProgress);\n    gl_FragColor *= uAlpha ;\n}\n"

        /**
         * These names are listed in the same order in which loadUniform writes the slots
         * CUSTOM_PARAMS_INDEX through CUSTOM_PARAMS_INDEX + 8.
         */
        const val FOREGROUND_TYPE = "uForegroundType"

        const val FOREGROUND_START_COLOR = "uForegroundStartColor"

        const val FOREGROUND_END_COLOR = "uForegroundEndColor"

        const val FOREGROUND_POSITION = "uForegroundPosition"

        const val BACKGROUND_TYPE = "uBackgroundType"

        const val BACKGROUND_START_COLOR = "uBackgroundStartColor"

        const val BACKGROUND_END_COLOR = "uBackgroundEndColor"

        const val BACKGROUND_POSITION = "uBackgroundPosition"

        const val COLOR_CHANGE_PROGRESS = "uColorChangeProgress"
    }

    /**
     * Start and end points are given in the shader's texture-coordinate space. Colours are packed
     * ints, with red in bits 16–23 and alpha in bits 24–31, as getColor and loadUniform read them.
     */
    data class GradientConfig(
        val gradientType: GradientType,
        val startX: Float,
        val startY: Float,
        val endX: Float,
        val endY: Float,
        val startColor: Int,
        val endColor: Int
    )

    /**
     * tag is the int uploaded as the layer type. The shader treats every value except 1 and 2 as a
     * solid colour.
     */
    enum class GradientType(val tag: Int) {
        SolidColor(0),
        LinearGradient(1),
        CircularGradient(2)
    }

    /**
     * When true, loadUniform uploads only the foreground and an alpha derived from alphaProgress.
     * It skips the background and the blend progress.
     */
    private var alphaByExit: Boolean = false

    /**
     * Background layer of the cross-fade. When it is null, loadUniform uses contentConfig instead.
     */
    private var previousConfig: GradientConfig? = WHITE_GRADIENT

    /**
     * Sent as uColorChangeProgress: 0 shows the previous setting and 1 the current one. Starting
     * at 1 means the first draw shows only the content.
     */
    private var progress = 1f

    private var alphaProgress = 1f

    private var contentConfig: GradientConfig = WHITE_GRADIENT

    @get:JvmName("getGradientBounds")
    val bounds: RectF = RectF()

    @get:JvmName("getGradientCropBounds")
    val cropBounds: RectF = RectF()

    init {
        setBorder(false)
        setSize(TEXTURE_WIDTH_HEIGHT, TEXTURE_WIDTH_HEIGHT)
    }

    override fun getTarget() = GRADIENT_TEXTURE_TARGET

    override fun draw(canvas: GLCanvas, x: Int, y: Int, width: Int, height: Int) {
        canvas.drawGradient(this, x, y, width, height)
    }

    override fun isOpaque() = true

    fun drawCropTexture(canvas: GLCanvas) {
        drawTexture(canvas, cropBounds, bounds)
    }

    override fun drawTexture(canvas: GLCanvas, source: RectF, target: RectF) {
        canvas.drawGradient(this, source, target)
    }

    override fun onBind(canvas: GLCanvas) = true

    override fun getWidth() = TEXTURE_WIDTH_HEIGHT

    override fun getHeight() = TEXTURE_WIDTH_HEIGHT

    /**
     * Each call shifts the settings by one, so updateContent(A) then updateContent(B) gives
     * background A and foreground B. Progress is not reset here and keeps its last value.
     */
    fun updateContent(currentConfig: GradientConfig) {
        previousConfig = contentConfig
        contentConfig = currentConfig
    }

    fun setBounds(left: Float, top: Float, right: Float, bottom: Float) {
        bounds.set(left, top, right, bottom)
    }

    fun setCropBounds(left: Float, top: Float, right: Float, bottom: Float) {
        cropBounds.set(left, top, right, bottom)
    }

    fun updateProgress(progress: Float) {
        this.progress = progress
    }

    fun updateAlphaProgress(alphaProgress: Float) {
        this.alphaProgress = alphaProgress
    }

    fun useAlphaByExit(alphaByExit: Boolean) {
        this.alphaByExit = alphaByExit
    }

    /**
     * glUniform calls write to the program currently in use, so the gradient program must be bound
     * before this runs. Slot ALPHA_INDEX takes the alpha, and the following slots take the layer
     * data.
     */
    fun loadUniform(params: Array<GLES20Canvas.ShaderParameter>) {
        // global Uniform
        if (alphaByExit) {
            // Reads the alpha byte of the end colour. For example, an alpha of 0x80 gives 128/255
            // ≈ 0.502: with alphaProgress 1 the alpha becomes about 0.498, and with alphaProgress
            // 0 it stays 1.
            val alpha = 1 - (contentConfig.endColor shr 24 and 0xff) / 255f * alphaProgress
            GLES20.glUniform1f(params[ALPHA_INDEX].mHandle, alpha)
            // foreground
            val type = contentConfig.gradientType
            GLES20.glUniform1i(params[CUSTOM_PARAMS_INDEX].mHandle, type.tag)
            val startColor = getColor(contentConfig.startColor)
            GLES20.glUniform4f(params[CUSTOM_PARAMS_INDEX + 1].mHandle, startColor[0], startColor[1], startColor[2], startColor[3])
            val endColor = getColor(contentConfig.endColor)
            GLES20.glUniform4f(params[CUSTOM_PARAMS_INDEX + 2].mHandle, endColor[0], endColor[1], endColor[2], endColor[3])
            GLES20.glUniform4f(
                params[CUSTOM_PARAMS_INDEX + 3].mHandle,
                contentConfig.startX,
                contentConfig.startY,
                contentConfig.endX,
                contentConfig.endY
            )
        } else {
            // foreground
            val foreType = contentConfig.gradientType
            GLES20.glUniform1i(params[CUSTOM_PARAMS_INDEX].mHandle, foreType.tag)
            val foreStartColor = getColor(contentConfig.startColor)
            GLES20.glUniform4f(
                params[CUSTOM_PARAMS_INDEX + 1].mHandle,
                foreStartColor[0],
                foreStartColor[1],
                foreStartColor[2],
                foreStartColor[3]
            )
            val foreEndColor = getColor(contentConfig.endColor)
            GLES20.glUniform4f(params[CUSTOM_PARAMS_INDEX + 2].mHandle, foreEndColor[0], foreEndColor[1], foreEndColor[2], foreEndColor[3])
            GLES20.glUniform4f(
                params[CUSTOM_PARAMS_INDEX + 3].mHandle,
                contentConfig.startX,
                contentConfig.startY,
                contentConfig.endX,
                contentConfig.endY
            )
            // background
            val backConfig = previousConfig ?: contentConfig
            val backType = backConfig.gradientType
            GLES20.glUniform1i(params[CUSTOM_PARAMS_INDEX + 4].mHandle, backType.tag)
            val backStartColor = getColor(backConfig.startColor)
            GLES20.glUniform4f(
                params[CUSTOM_PARAMS_INDEX + 5].mHandle,
                backStartColor[0],
                backStartColor[1],
                backStartColor[2],
                backStartColor[3]
            )
            val backEndColor = getColor(backConfig.endColor)
            GLES20.glUniform4f(params[CUSTOM_PARAMS_INDEX + 6].mHandle, backEndColor[0], backEndColor[1], backEndColor[2], backEndColor[3])
            GLES20.glUniform4f(
                params[CUSTOM_PARAMS_INDEX + 7].mHandle,
                backConfig.startX,
                backConfig.startY,
                backConfig.endX,
                backConfig.endY
            )
            // other
            GLES20.glUniform1f(params[ALPHA_INDEX].mHandle, 1f)
            GLES20.glUniform1f(params[CUSTOM_PARAMS_INDEX + 8].mHandle, progress)
        }
    }

    /**
     * Drops the source alpha and always returns 1 for it. For example, 0xFF336699 gives (0.2, 0.4,
     * 0.6, 1).
     */
    fun getColor(color: Int): FloatArray {
        return floatArrayOf(
            ((color ushr 16) and 0xFF) / 255f,
            ((color ushr 8) and 0xFF) / 255f,
            (color and 0xFF) / 255f,
            1f
        )
    }
}
