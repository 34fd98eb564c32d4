/*
 * Holds the two Bitmaps a blur run produces, on top of BaseProcessResult. The fields are public
 * and the setters only assign, so the object keeps the caller's Bitmap references rather than
 * copies.
 */
package com.oplus.ocs.camera.ipuapi.process.frontblur.result;

import android.graphics.Bitmap;

import com.oplus.ocs.camera.ipuapi.process.BaseProcessResult;

public class FrontBlurProcessResult extends BaseProcessResult {
    public Bitmap resultBitmap;
    public Bitmap linearMaskBitmap;

    public Bitmap getLinearMaskBitmap() {
        return linearMaskBitmap;
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public void setLinearMaskBitmap(Bitmap linearMask) {
        this.linearMaskBitmap = linearMask;
    }

    public void setResultBitmap(Bitmap result) {
        this.resultBitmap = result;
    }
}
