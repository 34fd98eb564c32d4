/*
 * Lazily loads and caches the delete, rotate and scale handle icons for stickers from the given
 * Context. Repeated getter calls reuse one Drawable each until release drops the cached
 * references.
 */
package com.oplus.gallery.photoeditor.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.oplus.gallery.photoeditor.R;

/**
 * BitmapIconPack
 */
public final class BitmapIconPack {
    /**
     * Kept for the object's whole life and used by every getter to resolve its drawable resource.
     */
    public final Context context;

    public Drawable delIconDrawable;
    public Drawable rotateIconDrawable;
    public Drawable stretchIconDrawable;

    public BitmapIconPack(Context context) {
        this.context = context;
    }

    /**
     * getDelIconDrawable
     *
     * @return Drawable
     */
    public Drawable getDelIconDrawable() {
        // Each getter checks its field first, so the resource is loaded at most once between
        // releases. If getDrawable returns null, the field stays null and the next call tries
        // again.
        if (delIconDrawable != null) {
            return delIconDrawable;
        }
        delIconDrawable = ContextCompat.getDrawable(context, R.drawable.picture3d_edit_ic_sticker_delete);
        return delIconDrawable;
    }

    /**
     * getRotateIconDrawable
     *
     * @return Drawable
     */
    public Drawable getRotateIconDrawable() {
        if (rotateIconDrawable != null) {
            return rotateIconDrawable;
        }
        rotateIconDrawable = ContextCompat.getDrawable(context, R.drawable.picture3d_edit_ic_sticker_rotate);
        return rotateIconDrawable;
    }

    /**
     * getStretchIconDrawable
     *
     * @return Drawable
     */
    public Drawable getStretchIconDrawable() {
        if (stretchIconDrawable != null) {
            return stretchIconDrawable;
        }
        stretchIconDrawable = ContextCompat.getDrawable(context, R.drawable.picture3d_edit_ic_sticker_scale);
        return stretchIconDrawable;
    }

    /**
     * release cached drawables
     */
    public void release() {
        // Only clears the references. The next getter call reloads its drawable from context, so
        // the pack can still be used after release.
        delIconDrawable = null;
        rotateIconDrawable = null;
        stretchIconDrawable = null;
    }
}
