package com.oplus.gallery.foundation.opengl.renderer;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * A class wraps some GL operations.
 */
public interface GLCanvas {
    /**
     * 一般属性.
     */
    int INVALID_PROGRAM_ID = 0;
    /**
     * GL never hands out buffer name 0, so 0 means no buffer. Texture ids use -1 instead (next
     * line), so check each kind against its own sentinel rather than a shared value.
     */
    int INVALID_BUFFER = 0;
    int INVALID_TEXTURE_ID = -1;
    int VECTOR_SIZE = 4;
    /**
     * This is derived rather than literal: changing VECTOR_SIZE makes the matrix size its square.
     */
    int MATRIX_SIZE = VECTOR_SIZE * VECTOR_SIZE;
    /**
     * These are byte widths for turning element counts into buffer lengths, e.g. 16 floats x 4 =
     * 64 bytes for one matrix.
     */
    int FLOAT_SIZE = 4;
    int BYTE_SIZE = 1;
    int INTEGER_SIZE = 4;
    /**
     * This is the divisor for 8-bit channels and maps 0..255 onto 0..1, e.g. 128 / 255 ≈ 0.502.
     */
    float COLOR_COMPONENT_DEPTH = 255.f;

    /**
     * 单位转换相关.
     */
    float COLOR_RGBA_DEPTH = 65535.f;

    int ARGB_ELEM_COUNT = 4;
    /**
     * This aliases the ARGB count (4), since a rect also has four values. Changing ARGB_ELEM_COUNT
     * changes this and RGBA_ELEM_COUNT as well.
     */
    int RECT_ELEM_COUNT = ARGB_ELEM_COUNT;

    int VERT_ELEM_COUNT = 4;
    /**
     * This has the same value as VERT_ELEM_COUNT: four corners per rect.
     */
    int RECT_VERT_ELEM_COUNT = VERT_ELEM_COUNT;
    int VECT_ELEM_COUNT = 2;

    int RGBA_ELEM_COUNT = ARGB_ELEM_COUNT;
    int MAT3_ROW_ELEM_COUNT = 3;
    int MAT3_COL_ELEM_COUNT = 3;
    int MAT4_ROW_ELEM_COUNT = 4;
    int MAT4_COL_ELEM_COUNT = 4;
    /**
     * 4 x 4 = 16, equal to MATRIX_SIZE but derived separately, so keep the two in step.
     */
    int MAT_ELEM_COUNT = MAT4_ROW_ELEM_COUNT * MAT4_COL_ELEM_COUNT;
    /**
     * This shares VECT_ELEM_COUNT (2), so a change to that constant changes this one too.
     */
    int LINE_VERT_ELEM_COUNT = VECT_ELEM_COUNT;

    /**
     * Interface fields are implicitly public static final, so the modifiers add nothing. The value
     * is width over height for a square.
     */
    static final float SQUARE_RATIO = 1.0f;
    /**
     * Lower bound for ratios: 1 / 100 = 0.01.
     */
    float MIN_RATIO = 1.f / 100.f;

    /**
     * Save flag for all: the matrix, the clip, the alpha.
     */
    int SAVE_FLAG_ALL = -1;

    /**
     * Save flag for matrix.
     */
    int SAVE_FLAG_MATRIX = 0x02;

    /**
     * Save flag for clip.
     */
    int SAVE_FLAG_CLIP = 0x04;

    /**
     * Save flag for alpha.
     */
    int SAVE_FLAG_ALPHA = 0x01;

    boolean SWITCHER_DISABLE_CLIP_WHEN_ZONE = false;

    /**
     * Get current alpha, which will applied to drawing.
     */
    float getAlpha();

    /**
     * clip rect.
     */
    boolean clipRect(int left, int top, int right, int bottom);

    /**
     * Sets the blend factor.
     * @param srcFactor
     *            it can be one of the follow values:
     *            GL10.GL_ZERO,
     *            GL10.GL_ONE,
     *            GL10.GL_DST_COLOR,
     *            GL10.GL_ONE_MINUS_DST_COLOR,
     *            GL10.GL_SRC_ALPHA,
     *            GL10.GL_ONE_MINUS_SRC_ALPHA,
     *            GL10.GL_DST_ALPHA,
     *            GL10.GL_ONE_MINUS_DST_ALPHA,
     *            GL10.GL_SRC_ALPHA_SATURATE
     * @param destFactor
     *            it can be one of the follow values:
     *            GL10.GL_ZERO,
     *            GL10.GL_ONE,
     *            GL10.GL_SRC_COLOR,
     *            GL10.GL_ONE_MINUS_SRC_COLOR,
     *            GL10.GL_SRC_ALPHA,
     *            GL10.GL_ONE_MINUS_SRC_ALPHA,
     *            GL10.GL_DST_ALPHA,
     *            GL10.GL_ONE_MINUS_DST_ALPHA
     */
    void setBlendFactor(int srcFactor, int destFactor);

    /**
     * Pause all rendering threads.
     */
    void pause();

    /**
     * Resume all rendering threads.
     */
    void resume();

    /**
     * call when onSurfaceDestroyed
     */
    void recoverFromLightCycle();

    /**
     * 更新投影矩阵最接近的z值.
     */
    void updateProjectionMatrixZ(float zNear);

    /**
     * {@link GLId} related OpenGL operations.
     */
    GLId getGLId();

    /**
     * Get maximal permissible textureWidth.
     */
    int getMaxTextureSize();

    /**
     * Set clear color.
     */
    void setClearColor(int color);

    /**
     * Set line width.
     */
    void setLineWidth(float lineWidth);

    /**
     * Set alpha, which will also applied on drawing.
     */
    void setAlpha(float alpha);

    /**
     * delete this buffer
     */
    void deleteBuffer(int bufferResourcesId);

    /**
     * delete bufferIds.
     */
    void deleteBuffers(int[] bufferIds, int length);

    /**
     * Set rendering view's textureWidth&textureHeight.
     */
    void setSize(int width, int height);

    /**
     * Set the parameters of the specified rawTexture and bind its texture if it isn't. For example,
     * {@link GLES20#GL_TEXTURE_WRAP_S} and {@link GLES20#GL_TEXTURE_WRAP_T}.
     */
    void setTextureParameters(IBaseTexture rawTexture);

    /**
     * Whether the texture pool is used.
     */
    boolean getUseTexturePool();

    /**
     * Enable or forbid the use of the texture pool.
     */
    void setUseTexturePool(boolean useTexturePool);

    /**
     * Bind to the bitmap and upload the bitmap as the texture which has the specified
     * xOffset, yOffset, textureWidth and textureHeight, the origin of the texture is left-bottom.
     * @see GLUtils#texImage2D(int, int, int, Bitmap, int, int)
     */
    void texSubImage2D(IBaseTexture rawTexture, int xOffset, int yOffset, Bitmap bitmap, int format, int type);

    /**
     * Initialize the specified rawTexture with a bitmap and update the border if needed.
     */
    void initializeTexture(IBaseTexture rawTexture, Bitmap bitmap);

    /**
     * Initialize the texture space of rawTexture and update the border if needed.
     */
    void initializeTextureSize(IBaseTexture rawTexture, int width, int height);

    /**
     * Delete the texture with the given id in GL side.
     */
    void unloadTexture(int textureId);

    /**
     * Delete the textures and buffers of the given texture in GL side.
     */
    boolean unloadTexture(IBaseTexture rawTexture);

    /**
     * Delete textures and buffers in GL side. Usually this method is called by
     * GLThread.
     */
    void deleteRecycledResources();

    /**
     * Binding {@link IRawTexture} to render the target.
     */
    void beginRenderTarget(IRawTexture tile);

    /**
     * UnBinding {@link IRawTexture} to render the target then set default value for GL.
     */
    void endRenderTarget();

    /**
     * Save current canvas state selected by the {@code flags}. The state may include:
     * <ul>
     * <li>SAVE_FLAG_MATRIX: the matrix</li>
     * <li>SAVE_FLAG_CLIP: the clip</li>
     * <li>SAVE_FLAG_ALPHA: the alpha</li>
     * </ul>
     * @see #restore()
     * @see #setAlpha(float)
     * @see #getAlpha()
     * @see #multiplyAlpha(float)
     */
    void save(int flags);

    /**
     * @see #save(int)
     */
    void save();

    /**
     * Get the bounds of the given region into mapRect.
     */
    void getBounds(Rect mapRect, int x, int y, int width, int height);

    /**
     * Restore the canvas saved by {@link #save()}.
     * @see #save()
     */
    void restore();

    /**
     * Clear buffers to preset values.
     */
    void clearBuffer(float[] backgroundColor);

    /**
     * Clear buffers to preset values.
     */
    void clearBuffer();

    /**
     * Rotates the current matrix clockwise by angle degrees around the axis (x,y,z).
     */
    void rotate(float angle, float x, float y, float z);

    /**
     * Scale the current matrix.
     */
    void scale(float sx, float sy, float sz);

    /**
     * Translate the current matrix with the value (x,y)
     */
    void translate(float x, float y);

    /**
     * Translate the current matrix with the value (x,y,z)
     */
    void translate(float x, float y, float z);

    /**
     * Multiply the matrix, which is array of 16 elements array(1,2,3,4,4,3,2,1,1,2,3,4,4,3,2,1),
     * onto the current matrix.
     * @param matrix The elements of the matrix to be multiplied, it's a 4X4 matrix which is represented
     *            by a 16 elements float array. An example of the array:
     *            1,  2, 3, 4,
     *            4,  3, 2, 1,
     *            1,  2, 3, 4,
     *            4,  3, 2, 1.
     * @param offset Where the matrix starts from.
     */
    void multiplyMatrix(float[] matrix, int offset);

    /**
     * 重置矩阵到投影矩阵.
     */
    void resetProjectionMatrix();

    /**
     * Multiply alpha to the value and apply the value to drawing.
     * @see #save(int)
     */
    void multiplyAlpha(float alpha);

    /**
     * upload a buffer to gpu.
     */
    int uploadBuffer(FloatBuffer data, int usage);

    /**
     * upload a buffer to gpu.
     */
    int uploadBuffer(IntBuffer data, int usage);

    /**
     * upload a buffer to gpu.
     */
    int uploadBuffer(ByteBuffer data, int usage);

    /**
     * upload a element buffer like triangle list or triangle strip to gpu.
     * @param buffer
     *            The buffer that contains the elements.
     * @param usage
     *            See the usage of glBufferData.
     * @return The buffer name.
     */
    int uploadElementBuffer(Buffer buffer, int indexCount, int usage);

    /**
     * Get the last error code.
     * @see GLES20#GL_NO_ERROR
     */
    int getError();

    /**
     * disable dither to avoid 8888 convert to rgb565
     *
     * @param b if disable dither
     */
    void setDitherEnabled(boolean b);

    /**
     * register onStateChangedListener
     *
     * @param listener window state listener
     * @return if success
     */
    boolean registerStateChangedListener(OnStateChangedListener listener);

    /**
     * unregister onStateChangedListener
     *
     * @param listener
     * @return if success
     */
    boolean unregisterStateChangedListener(OnStateChangedListener listener);

    /**
     * dump native graphics statistics information.
     */
    void dumpStatisticsAndClear();

    /**
     * 目前只支持颜色绘制，若bitmap有alpha通道，效果表现不同
     */
    void drawTexture(IBaseTexture baseTexture, RectF source, RectF target);

    /**
     * 目前只支持颜色绘制，若bitmap有alpha通道，效果表现不同
     */
    void drawTexture(IBaseTexture baseTexture, float[] textureTransformMatrix, int x, int y, int width, int height);

    /**
     * 根据textureId绘制
     */
    void drawRegionTexture(IBaseTexture baseTexture, int textureId, float[] textureTransformMatrix, RectF region);

    /**
     * 根据textureId绘制
     */
    void drawRegionTexture(IBaseTexture baseTexture, int textureId, float[] textureTransformMatrix, int x, int y, int width, int height);

    /**
     * The same draw comes with and without a texture transform matrix (next overload). Here the
     * second texture is an IBaseTexture, while drawMixed takes its second texture as a raw id.
     */
    void drawWithLutMixed(IBaseTexture baseTexture, int x, int y, int width, int height, IBaseTexture gradientTexture);

    void drawWithLutMixed(IBaseTexture baseTexture, float[] textureTransformMatrix, int x, int y, int width, int height, IBaseTexture gradientTexture);

    /**
     * mixTextureId is a plain GL id, so none of the IBaseTexture state, such as target or border,
     * travels with it.
     */
    void drawMixed(IBaseTexture baseTexture, int mixTextureId, float mixRatio, RectF source, RectF target);

    void drawMixed(IBaseTexture baseTexture, int mixTextureId, float mixRatio, int x, int y, int width, int height);

    void drawGradient(IBaseTexture gradientTexture, RectF source, RectF target);

    /**
     * Unlike drawTexture, this overload places the region by its centre, not by left and top.
     */
    void drawGradient(IBaseTexture gradientTexture, int centerX, int centerY, int width, int height);

    void drawMesh(IBaseTexture baseTexture, int xstart, int ystart, int xNum, int yNum, int width, int height);

    void drawMesh(IBaseTexture baseTexture, int xstart, int ystart, int xNum, int yNum, int width, int height, float mixRatio);

    void drawTexture(IBaseTexture baseTexture, int left, int top, int width, int height);

    /**
     * rotation is an int passed per call and is separate from the current matrix changed by
     * rotate().
     */
    void drawTexture(IBaseTexture baseTexture, int x, int y, int width, int height, int rotation);

    /**
     * alpha is an int here, while setAlpha and multiplyAlpha take floats, so check the scale
     * before passing a float alpha.
     */
    void drawTexture(IBaseTexture baseTexture, int x, int y, int width, int height, int vertexWidthPixels, int alpha);

    /**
     * This takes edges (left, top, right, bottom), whereas fillRect takes x, y, width, height. A
     * 10 x 20 rect at (5, 5) is (5, 5, 15, 25) here.
     */
    void drawRect(float l, float t, float r, float b, GLPaint paint);

    /**
     * Width and colour come from paint; a fresh GLPaint gives width 1 and colour 0.
     */
    void drawLine(float x1, float y1, float x2, float y2, GLPaint paint);

    /**
     * Fill the rect with the given color.
     */
    void fillRect(float x, float y, float width, float height, int color);

    /**
     * listener of canvas state
     */
    interface OnStateChangedListener {

        /**
         * 暂停
         */
        void onPause();

        /**
         * 恢复
         */
        void onResume();
    }

    /**
     * OpenGL ES stencil functions.
     */
    enum StencilCondition {
        /**
         * The declared order is not the numeric order of the GL constants (GL_ALWAYS is the
         * highest there), so map each entry by name and never as ordinal plus a base value.
         */
        GL_NEVER, GL_ALWAYS, GL_LESS, GL_LEQUAL, GL_EQUAL, GL_NOTEQUAL, GL_GEQUAL, GL_GREATER
    }

    enum StencilOperation {
        /**
         * The GL values are not contiguous (GL_ZERO is 0 and the rest are not), so map by name,
         * not by ordinal. Reordering entries also changes every ordinal.
         */
        GL_KEEP, GL_ZERO, GL_REPLACE, GL_INCR, GL_INCR_WRAP, GL_DECR, GL_DECR_WRAP, GL_INVERT
    }

    /**
     * @return 视图宽度
     */
    int getViewportWidth();

    /**
     * @return 视图高度
     */
    int getViewportHeight();
}
