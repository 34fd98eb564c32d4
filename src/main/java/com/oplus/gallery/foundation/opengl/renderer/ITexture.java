package com.oplus.gallery.foundation.opengl.renderer;

/**
 * @ClassName ITexture.java
 * @Description 纹理接口
 */
public interface ITexture {
    /**
     * Draw the texture into the canvas.
     * @param canvas The GL canvas to draw this texture
     * @param x The left position to draw
     * @param y The top position to draw
     */
    void draw(GLCanvas canvas, int x, int y);

    /**
     * Draw the texture into the canvas.
     * @param canvas The GL canvas to draw this texture
     * @param x The left position to draw
     * @param y The top position to draw
     * @param w The width to draw
     */
    void draw(GLCanvas canvas, int x, int y, int w);

    /**
     * Draw the texture into the canvas.
     * @param canvas The GL canvas to draw this texture
     * @param x The left position to draw
     * @param y The top position to draw
     * @param w The width to draw
     * @param h The height to draw
     */
    void draw(GLCanvas canvas, int x, int y, int w, int h);

    /**
     * Draw the texture into the canvas.
     * @param canvas The GL canvas to draw this texture
     * @param x The left position to draw
     * @param y The top position to draw
     * @param w The width to draw
     * @param h The height to draw
     */
    void draw(GLCanvas canvas, int x, int y, int w, int h, int type);

    /**
     * Draw the texture into the canvas.
     * @param canvas    The GL canvas to draw this texture
     * @param x         The left position to draw
     * @param y         The top position to draw
     * @param width     The width to draw
     * @param height    The height to draw
     * @param interval  the interval of items
     */
    void draw(GLCanvas canvas, int x, int y, int width, int height, int type, int interval);

    /**
     * Get the width of the texture. Note that this width might be different from the value
     * {@link GLES20#glTexImage2D(int, int, int, int, int, int, int, int, Buffer)}
     * receives, as this method returns the original width you set. If need to get the true textureWidth,
     * use {@link IBaseTexture#getTextureWidth()} instead.
     *
     * @return The width of the texture.
     */
    int getWidth();

    /**
     * Get the height of the texture. Note that this height might be different from the value
     * {@link GLES20#glTexImage2D(int, int, int, int, int, int, int, int, Buffer)}
     * receives, as this method returns the original height you set. If need to get the true textureHeight,
     * use {@link IBaseTexture#getTextureHeight()} instead.
     * @return The height of the texture.
     */
    int getHeight();

    /**
     * Check if the pixel format of this texture is opaque or not.
     */
    boolean isOpaque();

    /**
     * Set that the pixel format of this texture is opaque or not.
     */
    default void setOpaque(boolean isOpaque) {
    }
}
