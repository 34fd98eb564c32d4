/*
 * Carries preCrop's output into cropAndCheck. Image size, face box [left, top, right, bottom],
 * head-top row, status and tip are final, while the pixel arrays and recombined bitmap stay
 * mutable so release can drop the arrays.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.base;

import android.graphics.Bitmap;

public class PreCroppedIDPortrait {

    public final int width;

    public final int height;

    public final float[] faceInfoScale;

    public final int smallestTop;

    public final int status;

    public final int tips;

    /**
     * Holds width * height pixels in row-major order, read straight from the foreground and mask
     * bitmaps; null on both early returns from preCrop.
     */
    public int[] foregroundPixs;

    public int[] alphaPixs;

    public Bitmap transparentBitmap;

    public PreCroppedIDPortrait(int[] foregroundPixs, int[] alphaPixs, Bitmap transparentBitmap,
                                float[] faceInfoScale, int width, int height, int smallestTop, int status, int tips) {
        this.foregroundPixs = foregroundPixs;
        this.alphaPixs = alphaPixs;
        this.transparentBitmap = transparentBitmap;

        this.faceInfoScale = faceInfoScale;
        this.width = width;
        this.height = height;
        this.smallestTop = smallestTop;
        this.status = status;
        this.tips = tips;
    }

    public float[] getFaceInfoScale() {
        return this.faceInfoScale;
    }

    public int[] getForegroundPixs() {
        return this.foregroundPixs;
    }

    public int[] getAlphaPixs() {
        return this.alphaPixs;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getSmallestTop() {
        return this.smallestTop;
    }

    public int getStatus() {
        return this.status;
    }

    public int getTips() {
        return this.tips;
    }

    public Bitmap getTransparentBitmap() {
        return this.transparentBitmap;
    }

    /**
     * Clears only the two arrays, not the bitmap. A released instance with status 0 or 1 is
     * rejected by cropAndCheck as illegal input.
     */
    public void release() {
        foregroundPixs = null;
        alphaPixs = null;
    }

}
