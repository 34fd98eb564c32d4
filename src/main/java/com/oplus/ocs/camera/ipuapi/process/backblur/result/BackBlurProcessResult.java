package com.oplus.ocs.camera.ipuapi.process.backblur.result;

import android.graphics.Bitmap;

import com.oplus.ocs.camera.ipuapi.process.BaseProcessResult;

/**
 * Back blur process result, to get result code and messages.
 *
 */
public class BackBlurProcessResult extends BaseProcessResult {
    /**
     * Both bitmaps are public and can be set directly as well as through the setters below.
     * Neither setter checks for null, so a result may carry a null result or mask bitmap.
     */
    public Bitmap mResultBitmap;
    public Bitmap mLinearMaskBitmap;

    /**
     * Constructor.
     * 构造函数。
     */
    public BackBlurProcessResult() {
        super();
    }

    /**
     * Get linear mask bitmap.
     * 获取蒙板bitmap.
     *
     * @return linear mask bitmap
     */
    public Bitmap getLinearMaskBitmap() {
        // Returns whatever was last assigned, or null if nothing was set.
        return mLinearMaskBitmap;
    }

    /**
     * Get result bitmap.
     * 获取结果bitmap.
     *
     * @return result bitmap
     */
    public Bitmap getResultBitmap() {
        return mResultBitmap;
    }

    /**
     * Set linear mask bitmap.
     * 设置蒙板bitmap.
     *
     * @param maskBitmap mask bitmap
     */
    public void setLinearMaskBitmap(Bitmap maskBitmap) {
        mLinearMaskBitmap = maskBitmap;
    }

    /**
     * Set result bitmap.
     * 设置结果bitmap.
     *
     * @param blurBitmap blur result bitmap
     */
    public void setResultBitmap(Bitmap blurBitmap) {
        mResultBitmap = blurBitmap;
    }
}
