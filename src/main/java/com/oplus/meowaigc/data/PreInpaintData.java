/*
 * Mutable holder for native preprocessing output: bitmaps for image, masks and crop, plus an
 * integer coordinate array.
 */
package com.oplus.meowaigc.data;

import android.graphics.Bitmap;

public class PreInpaintData {
    public Bitmap img512;
    public Bitmap mask512;
    public Bitmap crop;
    public int[] coords;
    public Bitmap segMask512;

    /**
     * Parameter order puts segMask512 before coords, unlike the field order.
     */
    public PreInpaintData(Bitmap img512, Bitmap mask512, Bitmap crop, Bitmap segMask512, int[] coords) {
        this.img512 = img512;
        this.mask512 = mask512;
        this.crop = crop;
        this.coords = coords;
        this.segMask512 = segMask512;
    }
}
