package com.oplus.gallery.foundation.opengl.renderer;

import android.graphics.ColorSpace;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @ClassName IBaseTexture.java
 * @Description 基础纹理接口
 */
public interface IBaseTexture extends ITexture {
    /**
     * Create an {@link android.view.Surface} if necessary. It is used to create video texture.
     * @param canvas {@link GLCanvas}
     * @return True if input parameter is valid and success to create an {@link android.view.Surface}.
     */
    boolean generateOesSurface(@NotNull GLCanvas canvas);

    /**
     * @see SurfaceTexture
     * @see #generateOesSurface(GLCanvas)
     */
    @Nullable
    Surface getOesSurface();

    @Nullable
    SurfaceTexture getOesSurfaceTexture();

    /**
     * Get the color space of texture.
     */
    @Nullable
    ColorSpace getColorSpace();

    /**
     * Check if the raw texture has border. You may need to set this value carefully which
     * will affect the matrix of this texture.
     */
    boolean hasBorder();

    /**
     * Check if the texture is flipped vertically.
     * @see android.view.TextureView#getBitmap()
     */
    boolean isFlippedVertically();

    /**
     * Draw the texture into the canvas as a mesh.
     * @param canvas The GL canvas to draw this texture
     * @param width The width to draw
     * @param height The height to draw
     */
    void drawMesh(@NotNull GLCanvas canvas, int xstart, int ystart, int xNum, int yNum, int width, int height);

    /**
     * Draw the texture into the canvas as a mesh.
     * @param canvas The GL canvas to draw this texture
     * @param width The width to draw
     * @param height The height to draw
     */
    void drawMesh(@NotNull GLCanvas canvas, int xstart, int ystart, int xNum, int yNum, int width, int height, float mixRatio);

    /**
     * Draw the texture into the canvas.
     * @param canvas The GL canvas to draw this texture
     * @param source The source region
     * @param target The target region
     */
    void drawTexture(@NotNull GLCanvas canvas, @NotNull RectF source, @NotNull RectF target);

    /**
     * Draw the texture into the canvas.
     * @param canvas The GL canvas to draw this texture
     * @param x The left position to draw
     * @param y The top position to draw
     * @param width The width to draw
     * @param height The height to draw
     */
    void drawTexture(@NotNull GLCanvas canvas, @NotNull float[] textureTransformMatrix, int x, int y, int width, int height);

    /**
     * Draw the texture into the canvas.
     * @param canvas The GL canvas to draw this texture
     * @param x The left position to draw
     * @param y The top position to draw
     * @param width The width to draw
     * @param height The height to draw
     */
    void drawWithLutMixed(@NotNull GLCanvas canvas, int x, int y, int width, int height, @NotNull IBaseTexture gradientTexture);

    /**
     * Draw the texture into the canvas.
     * @param canvas The GL canvas to draw this texture
     * @param x The left position to draw
     * @param y The top position to draw
     * @param width The width to draw
     * @param height The height to draw
     */
    void drawWithLutMixed(@NotNull GLCanvas canvas, @NotNull float[] textureTransformMatrix, int x, int y, int width, int height, @NotNull IBaseTexture gradientTexture);

    /**
     * Draw the texture into the canvas.
     * @param canvas The GL canvas to draw this texture
     * @param source The source region
     * @param target The target region
     */
    void drawMixed(@NotNull GLCanvas canvas, int mixTextureId, float mixRatio, @NotNull RectF source, @NotNull RectF target);

    /**
     * Draw the texture into the canvas.
     * @param canvas The GL canvas to draw this texture
     * @param x The left position to draw
     * @param y The top position to draw
     * @param width The width to draw
     * @param height The height to draw
     */
    void drawMixed(@NotNull GLCanvas canvas, int mixTextureId, float mixRatio, int x, int y, int width, int height);

    /**
     * Bind this texture to specified {@link GLCanvas} with given GL_TEXTURE_ID.
     * @param canvas The GL canvas to draw this texture.
     * @return True if bind successfully, or false.
     */
    boolean onBind(@NotNull GLCanvas canvas);

    /**
     * yield to force the framework to update texture
     */
    void yield();

    /**
     * Recycle the texture. This is similar to delete the texture in GL canvas and recycle the bitmap
     * in RAM for gc.
     */
    void recycle();

    /**
     * Get the OPENGL texture id.
     * @return OPENGL texture id.
     */
    int getId();

    /**
     * Get the target type of OPENGL texture.
     * @return Texture type. e.g.,  {@link android.opengl.GLES20#GL_TEXTURE_2D},
     * {@link android.opengl.GLES20#GL_TEXTURE_CUBE_MAP} and
     * {@link android.opengl.GLES11Ext#GL_TEXTURE_EXTERNAL_OES}.
     */
    int getTarget();

    /**
     * Get the true textureWidth of the texture. It could be
     * different from the value method {@link #getWidth()} returns.
     */
    int getTextureWidth();

    /**
     * Get the true textureHeight of the texture. It could be
     * different from the value method {@link #getHeight()} returns.
     */
    int getTextureHeight();

    /**
     * Check if our texture is loaded in GL side. {@code true} if the texture is loaded, otherwise
     * {@code false}.
     */
    boolean isLoaded();

    /**
     * Reset the state of this raw texture.
     */
    void reset();
}
