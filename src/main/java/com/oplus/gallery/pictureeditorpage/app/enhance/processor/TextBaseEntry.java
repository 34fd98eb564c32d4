/*
 * Holds a source bitmap and an effect bitmap through plain accessors; reset drops both references
 * to null without recycling them.
 */
package com.oplus.gallery.pictureeditorpage.app.enhance.processor;

import android.graphics.Bitmap;

public class TextBaseEntry {
    public Bitmap sourceBmp;
    public Bitmap effectBmp;

    public TextBaseEntry() {
    }

    public Bitmap getEffectBmp() {
        return effectBmp;
    }

    public Bitmap getSourceBmp() {
        return sourceBmp;
    }

    public void reset() {
        sourceBmp = null;
        effectBmp = null;
    }

    public void setEffectBmp(Bitmap bitmap) {
        effectBmp = bitmap;
    }

    public void setSourceBmp(Bitmap bitmap) {
        sourceBmp = bitmap;
    }
}
