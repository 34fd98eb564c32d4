/*
 * Fills a solid colour as a rectangle through the canvas, so no GPU texture is made; every draw
 * overload ends in the four-size one that calls fillRect, and the size is 1 by 1 until setSize
 * changes it.
 */
package com.oplus.gallery.photoeditor.gl.texure;

import android.graphics.Color;

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.foundation.opengl.renderer.ITexture;

/**
 * A plain colour drawn as a rectangle; it needs no GPU texture.
 */
public class ColorTexture implements ITexture {
    public final int mColor;
    public int mWidth = 1;
    public int mHeight = 1;

    public ColorTexture(int color) {
        mColor = color;
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void draw(GLCanvas canvas, int x, int y) {
        draw(canvas, x, y, mWidth, mHeight);
    }

    @Override
    public void draw(GLCanvas canvas, int x, int y, int w) {
        draw(canvas, x, y, w, mHeight);
    }

    @Override
    public void draw(GLCanvas canvas, int x, int y, int w, int h) {
        canvas.fillRect(x, y, w, h, mColor);
    }

    /**
     * The type argument is ignored, since a plain fill looks the same either way.
     */
    @Override
    public void draw(GLCanvas canvas, int x, int y, int w, int h, int type) {
        draw(canvas, x, y, w, h);
    }

    /**
     * Type and interval are ignored; only the rectangle is filled.
     */
    @Override
    public void draw(GLCanvas canvas, int x, int y, int width, int height, int type, int interval) {
        draw(canvas, x, y, width, height);
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    /**
     * Opaque only at full alpha: a colour with alpha 128 returns false.
     */
    @Override
    public boolean isOpaque() {
        return Color.alpha(mColor) == 255;
    }
}
