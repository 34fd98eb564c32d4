/*
 * Wraps the outcome of an in-edit watermark task: a success flag, a WatermarkCode, an error
 * message, the watermark bitmap and a transparent-background variant, plus where the watermark and
 * the image are displayed. The six-argument constructor leaves the image display area null, while
 * the seven-argument one sets it. Callers that need the image area either use the longer form or
 * call setImageDisplayRectF afterwards. Bitmaps and rectangles are held by reference, not copied.
 */
package com.oplus.tbluniformeditor.plugins.watermark.data;

import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogTextBuilderUtils;

/**
 * a wrapper for an in-edit watermark task
 *
 */
public class WatermarkEditResult {
    /**
     * indicate whether the task has succeeded
     */
    private boolean mIsSuccess;

    /**
     * the code of task
     */
    private WatermarkCode mCode;

    /**
     * the error message if exception happen
     */
    private String mErrorMsg;

    /**
     * Watermark display area
     */
    private RectF mDisplayRectF;

    /**
     * watermark bitmap
     */
    private Bitmap mBitmap;

    /**
     * watermark data whose background color is transparent
     */
    private Bitmap mTransparentBgBitmap;

    /**
     * Image display area
     */
    private RectF mImageDisplayRectF;

    /**
     * Sets the image display area to null; rectF becomes the watermark display area.
     */
    public WatermarkEditResult(boolean isSuccess, WatermarkCode code, String errorMsg, RectF rectF, Bitmap bitmap, Bitmap transparentBgBitmap) {
        this.mIsSuccess = isSuccess;
        this.mCode = code;
        this.mErrorMsg = errorMsg;
        this.mDisplayRectF = rectF;
        this.mBitmap = bitmap;
        this.mTransparentBgBitmap = transparentBgBitmap;
        this.mImageDisplayRectF = null;
    }

    /**
     * Returns the same Bitmap object that was passed in, so callers share it and recycling it
     * elsewhere affects this result.
     */
    public Bitmap getBitmap() {
        return this.mBitmap;
    }

    public WatermarkCode getCode() {
        return this.mCode;
    }

    public RectF getDisplayRectF() {
        return this.mDisplayRectF;
    }

    public String getErrorMsg() {
        return this.mErrorMsg;
    }

    /**
     * Null unless it was supplied by the seven-argument constructor, copy or the setter.
     */
    public RectF getImageDisplayRectF() {
        return this.mImageDisplayRectF;
    }

    public Bitmap getTransparentBgBitmap() {
        return this.mTransparentBgBitmap;
    }

    public boolean isSuccess() {
        return this.mIsSuccess;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public void setCode(WatermarkCode code) {
        this.mCode = code;
    }

    public void setDisplayRectF(RectF rectF) {
        this.mDisplayRectF = rectF;
    }

    public void setErrorMsg(String string) {
        this.mErrorMsg = string;
    }

    public void setImageDisplayRectF(RectF rectF) {
        this.mImageDisplayRectF = rectF;
    }

    public void setSuccess(boolean z) {
        this.mIsSuccess = z;
    }

    public void setTransparentBgBitmap(Bitmap bitmap) {
        this.mTransparentBgBitmap = bitmap;
    }

    @NonNull
    public WatermarkEditResult copy(boolean isSuccess, WatermarkCode code, String errorMsg, RectF displayRectF, Bitmap bitmap, Bitmap transparentBgBitmap, RectF imageDisplayRectF) {
        // Calls the seven-argument constructor with its arguments only, so the new result shares
        // the passed bitmaps and rectangles and takes nothing from this object.
        return new WatermarkEditResult(isSuccess, code, errorMsg, displayRectF, bitmap, transparentBgBitmap, imageDisplayRectF);
    }

    @NonNull
    @Override
    public String toString() {
        // Logs under the label WatermarkTaskResult and appends the bitmaps through their own
        // toString, leaving out the image display area.
        return LogTextBuilderUtils.newLogBuilder("WatermarkTaskResult(isSuccess=")
                .append(this.mIsSuccess).append(", code=").append(this.mCode)
                .append(", errorMsg=").append(this.mErrorMsg).append(", displayRectF=")
                .append(this.mDisplayRectF).append(", bitmap=").append(this.mBitmap)
                .append(", transparentBgBitmap=").append(this.mTransparentBgBitmap).append(")")
                .toString();
    }

    /**
     * Full constructor: every field, including the image display area, is taken from the arguments
     * as given.
     */
    public WatermarkEditResult(boolean isSuccess, WatermarkCode code, String errorMsg, RectF displayRectF,
                               Bitmap bitmap, Bitmap transparentBgBitmap, RectF imageDisplayRectF) {
        this.mIsSuccess = isSuccess;
        this.mCode = code;
        this.mErrorMsg = errorMsg;
        this.mDisplayRectF = displayRectF;
        this.mBitmap = bitmap;
        this.mTransparentBgBitmap = transparentBgBitmap;
        this.mImageDisplayRectF = imageDisplayRectF;
    }
}
