/*
 * Shows one of two images, chosen by the view's selected state. The images are loaded from asset
 * paths and clipped to a rounded rectangle. The path setters load a bitmap through BitmapLoadUtil
 * and pass it to createRoundedDrawable, then hand the normal and selected results to
 * setStateDrawables, which installs a StateListDrawable. Each path is remembered, so setting the
 * same one again does nothing. Rounding reads itemRadius and radiusRatio at load time, so
 * setItemRadiusWidth must come before the paths to affect them.
 */
package com.oplus.gallery.photoeditor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.graphic.BitmapLoadUtil;

public class FilePathImageView extends AppCompatImageView {
    /**
     * Last accepted paths, compared with new ones to skip reloading; they are recorded before the
     * load is known to succeed.
     */
    public String normalDrawablePath = null;
    public String selectedDrawablePath = null;
    public Drawable normalDrawable;
    public Drawable selectedDrawable;

    /**
     * Corner radius and item width, with radiusRatio = radius / width; the defaults give a ratio
     * of 0.
     */
    public int itemRadius = 0;
    public int itemWidth = 1;
    public float radiusRatio = 0;

    public FilePathImageView(Context context) {
        this(context, null);
    }

    public FilePathImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilePathImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns null for a null or empty path, and also when the loaded bitmap is null, since
     * createRoundedDrawable returns null for it.
     */
    public final Drawable loadAssetDrawable(Context context, String assetPath) {
        Drawable drawable = null;
        if (!TextUtils.isEmpty(assetPath)) {
            final Bitmap bitmap = BitmapLoadUtil.getBitmapByAssetPath(context, assetPath);
            drawable = createRoundedDrawable(context, bitmap);
        }

        return drawable;
    }

    public final Drawable createRoundedDrawable(Context context, Bitmap resource) {
        Drawable drawable = null;
        if (resource != null) {
            int selectedResourceWidth = resource.getWidth();
            int selectedResourceHeight = resource.getHeight();
            Bitmap selectedDrawableBitmap;
            // bitmaps smaller than the area inside the rounded corners are used as they are
            int maxPlainSize = (int) ((1 - radiusRatio) * itemWidth);
            // Example: radius 10 and width 100 give a ratio of 0.1 and maxPlainSize 90, so an
            // 80x80 bitmap is kept and a 120x120 one is rounded. With the defaults (ratio 0, width
            // 1) maxPlainSize is 1, so every bitmap takes the rounding path.
            if (selectedResourceWidth < maxPlainSize
                    && selectedResourceHeight < maxPlainSize) {
                selectedDrawableBitmap = resource;
                drawable = new BitmapDrawable(context.getResources(), selectedDrawableBitmap);
            } else {

                // Copies into a new ARGB_8888 bitmap, which has an alpha channel, so the clipped
                // corners can be transparent. The radius is applied in the source bitmap's own
                // pixels, not scaled to the item size.
                selectedDrawableBitmap = Bitmap.createBitmap(selectedResourceWidth,
                        selectedResourceHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(selectedDrawableBitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                RectF rect = new RectF(0f, 0f, selectedResourceWidth, selectedResourceHeight);
                canvas.drawRoundRect(rect, itemRadius, itemRadius, paint);
                // SRC_IN keeps source pixels only where the rounded rectangle was drawn, which
                // cuts the bitmap to that shape.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(resource, 0, 0, paint);
                drawable = new BitmapDrawable(context.getResources(), selectedDrawableBitmap);
            }
        }
        return drawable;
    }

    public final void setStateDrawables(Drawable normalDrawable, Drawable selectedDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first matching entry, and the empty state set matches every
        // state. The empty entry must therefore come after the selected one, or the selected image
        // never appears.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        setImageDrawable(stateListDrawable);
    }

    public Drawable getDrawableFromAssetPath(Context context, String assetPath) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(assetPath)) {
            bitmap = BitmapLoadUtil.getBitmapByAssetPath(context, assetPath);
            return createRoundedDrawable(context, bitmap);
        }

        return null;
    }

    /**
     * Decodes with sampling bounded by 150 on each side and, unlike the asset loaders, applies no
     * rounding.
     */
    public Drawable getDrawableFromFilePath(Context context, String filePath) {

        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(filePath)) {
            final int stickerMaxSize = 150;
            bitmap = BitmapLoadUtil.decodeSampledBitmapFromPath(filePath, stickerMaxSize, stickerMaxSize);
            return new BitmapDrawable(context.getResources(), bitmap);
        }

        return null;
    }

    public void setItemRadiusWidth(int radius, int width) {
        // A zero width would make radiusRatio infinite or NaN, so the call is logged and ignored
        // and the old values stay.
        if (width == 0) {
            GLog.e("FilePathImageView", "setItemRadiusWidth itemWidth cannot be 0");
            return;
        }
        itemRadius = radius;
        itemWidth = width;
        // Drawables already loaded are not rebuilt; the new ratio applies only to later loads.
        radiusRatio = (float) radius / width;
    }

    public void setNormalDrawablePath(String normalDrawablePath) {
        if (!TextUtils.isEmpty(normalDrawablePath) && !normalDrawablePath.equals(this.normalDrawablePath)) {
            this.normalDrawablePath = normalDrawablePath;
            if (this.normalDrawable != null) {
                this.normalDrawable.setCallback(null);
            }
            Drawable pathDrawable = loadAssetDrawable(getContext(), normalDrawablePath);
            normalDrawable = pathDrawable;
            // After a failed load the previous image stays on screen while the new path is already
            // recorded, so repeating that path does not retry.
            if (normalDrawable != null) {
                setStateDrawables(normalDrawable, selectedDrawable);
            }
        }
    }

    public void setSelectedDrawablePath(String selectedDrawablePath) {
        if (!TextUtils.isEmpty(selectedDrawablePath) && !selectedDrawablePath.equals(this.selectedDrawablePath)) {
            this.selectedDrawablePath = selectedDrawablePath;
            if (selectedDrawable != null) {
                selectedDrawable.setCallback(null);
            }
            Drawable drawable = loadAssetDrawable(getContext(), selectedDrawablePath);
            selectedDrawable = drawable;
            if (selectedDrawable != null) {
                setStateDrawables(normalDrawable, selectedDrawable);
            }
        }
    }

    /**
     * Changes both paths with a single image update. needUpdated becomes true for a new normal
     * path, false again if that load gives null, and true if a new selected image loads. A failed
     * normal load with a successful selected load therefore still updates, with normalDrawable
     * null.
     */
    public void setStateDrawable(String normalDrawablePath, String selectedDrawablePath) {
        boolean needUpdated = false;
        if (!TextUtils.isEmpty(normalDrawablePath) && !normalDrawablePath.equals(this.normalDrawablePath)) {
            needUpdated = true;
            this.normalDrawablePath = normalDrawablePath;
            if (this.normalDrawable != null) {
                this.normalDrawable.setCallback(null);
            }
            normalDrawable = loadAssetDrawable(getContext(), normalDrawablePath);
            if (normalDrawable == null) {
                needUpdated = false;
            }
        }

        if (!TextUtils.isEmpty(selectedDrawablePath) && !selectedDrawablePath.equals(this.selectedDrawablePath)) {
            this.selectedDrawablePath = selectedDrawablePath;
            if (selectedDrawable != null) {
                selectedDrawable.setCallback(null);
            }
            selectedDrawable = loadAssetDrawable(getContext(), selectedDrawablePath);
            if (selectedDrawable != null) {
                needUpdated = true;
            }
        }

        if (needUpdated) {
            setStateDrawables(normalDrawable, selectedDrawable);
        }
    }
}
