/*
 * Draws the drag shadow for a set of dragged photos. The constructor reads sizes and colors from
 * resources and prepares the paints. onProvideShadowMetrics sizes the shadow canvas and places the
 * touch point. onDrawShadow paints each bitmap as a rounded square with a blurred shadow on its
 * own saved layer, then adds a count badge when more than one bitmap is given. The static helpers
 * place and scale the last three list entries. getCropRect center-crops each bitmap to its square.
 * setShadowVisible can turn drawing off.
 */
package com.oplus.gallery.framework.abilities.draganddrop.shadowbuilder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.oplus.gallery.foundation.util.typeface.TypefaceUtil;
import com.oplus.gallery.framework.abilities.draganddrop.R;

import java.util.List;

/**
 * A {@link View.DragShadowBuilder} which draws the dragged photos as stacked layers, each with a rounded
 * background and a blurred shadow, plus a badge showing the total count when more than one photo is dragged.
 */
public class LayersShadowBuilder extends View.DragShadowBuilder {
    /**
     * The front photo is drawn this many times the given size, and the canvas width and height are
     * both sized from it.
     */
    public static final float PHOTO_WIDTH_COVER_RATIO = 1.1f;
    /**
     * Layer numbers count back from the end of the bitmap list: LAYER_1 is the last bitmap, which
     * is drawn on top, and LAYER_3 is the third from last.
     */
    public static final int LAYER_1 = 1;
    public static final int LAYER_2 = 2;
    public static final int LAYER_3 = 3;
    public final int countBgWidth;
    public final int countBgHeight;
    public final int countBgOffset;
    public final int countBgFilletRadius;
    public final int photoSize;
    public final int photoSizeCopy;
    public final int photoPadding;
    public final int photoFilletRadius;
    public final int globalShadowWidthPadding;
    public final int shadowHeightOffset;
    public final Paint backgroundPaint;
    public final Paint countTextPaint;

    public final Paint strokePaint;
    public final Paint shadowPaint;
    /**
     * Holds the count passed to the constructor, which the badge shows; onDrawShadow's local
     * variable of the same name is the number of bitmaps instead.
     */
    public final int layerCount;

    public final float textBaselineY;

    public final List<Bitmap> bitmaps;

    /**
     * While false, onDrawShadow returns before painting anything, although the shadow metrics are
     * still reported.
     */
    public boolean shadowVisible = true;

    public final Paint bitmapPaint;

    /**
     * the construct of {@link LayersShadowBuilder}.
     *
     * @param bitmaps   called with all the image shadows which should be displayed.
     * @param count     the number of all pictures, which is shown in the count badge.
     * @param size      is the size of shadow photo presented.
     * @param context   is the context used to load resources.
     */
    public LayersShadowBuilder(final List<Bitmap> bitmaps, final int count, final int size,
                               final Context context) {
        Resources resources = context.getResources();
        this.bitmaps = bitmaps;
        layerCount = count;
        int countBgBasePadding = resources.getDimensionPixelSize(R.dimen.common_drag_shadow_count_bg_base_padding);
        int countBgBaseMultiNumberWidth = resources.getDimensionPixelSize(
                R.dimen.common_drag_shadow_count_bg_base_multi_number_one_width);
        int countBgBaseSingleNumberWidth = count < 10 ? resources.getDimensionPixelSize(
                R.dimen.common_drag_shadow_count_bg_base_one_number_width) : countBgBaseMultiNumberWidth;
        // Each digit takes the one-digit width below 10 and the multi-digit width from 10 up, so
        // count 5 gives 2*padding + 1*oneWidth and count 123 gives 2*padding + 3*multiWidth.
        countBgWidth = countBgBasePadding * 2 + String.valueOf(count).length() * countBgBaseSingleNumberWidth;
        countBgHeight = resources.getDimensionPixelSize(R.dimen.common_drag_shadow_count_bg_height);
        photoPadding = resources.getDimensionPixelSize(R.dimen.common_drag_shadow_photo_padding);
        photoFilletRadius = resources.getDimensionPixelSize(R.dimen.common_drag_shadow_photo_fillet_radius);
        countBgOffset = resources.getDimensionPixelSize(R.dimen.common_drag_shadow_count_bg_offset);
        countBgFilletRadius = resources.getDimensionPixelSize(R.dimen.common_drag_shadow_count_bg_fillet_radius);
        photoSize = size;
        photoSizeCopy = size;
        globalShadowWidthPadding = resources.getDimensionPixelSize(
                R.dimen.common_drag_shadow_photo_global_shadow_width_padding);
        shadowHeightOffset = resources.getDimensionPixelSize(R.dimen.common_drag_shadow_photo_shadow_height_offset);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(resources.getColor(R.color.common_drag_shadow_count_bg_color, null));
        bitmapPaint = new Paint();
        // SRC_IN keeps the bitmap only where the layer already has pixels, so it takes the rounded
        // corners of the rect drawn just before it, and setAlpha makes it partly transparent (217
        // of 255).
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        bitmapPaint.setAlpha(217);
        // Copying backgroundPaint carries over its anti-aliasing and fill style.
        countTextPaint = new Paint(backgroundPaint);
        countTextPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.common_drag_shadow_count_text_size));
        countTextPaint.setColor(Color.WHITE);
        countTextPaint.setTypeface(TypefaceUtil.SANS_SERIF_MEDIUM);
        countTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        countTextPaint.setTextAlign(Paint.Align.CENTER);
        countTextPaint.setFakeBoldText(true);
        Paint.FontMetrics fontMetrics = countTextPaint.getFontMetrics();
        // Shifts the baseline so the glyph box from top to bottom is centered vertically in a
        // badge of countBgHeight; the value is relative to the badge top.
        textBaselineY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom + countBgHeight / 2;
        strokePaint = new Paint(backgroundPaint);
        strokePaint.setColor(resources.getColor(R.color.common_drag_layer_stroke, null));
        strokePaint.setStrokeWidth(resources.getDimensionPixelSize(R.dimen.common_drag_shadow_photo_shadow_stroke));
        strokePaint.setStyle(Paint.Style.STROKE);
        int shadowRadius = resources.getDimensionPixelSize(R.dimen.common_drag_shadow_photo_global_shadow_blur_radius);
        int shadowOffset = resources.getDimensionPixelSize(R.dimen.common_drag_shadow_photo_shadow_height_offset);
        shadowPaint = new Paint(backgroundPaint);
        int shadowColor = resources.getColor(R.color.common_drag_layer_global_shadow, null);
        shadowPaint.setColor(resources.getColor(R.color.common_drag_layer_global_shadow_background, null));
        // Every shape drawn with this paint also gets a blurred copy in shadowColor, moved down by
        // shadowOffset.
        shadowPaint.setShadowLayer(shadowRadius, 0, shadowOffset, shadowColor);
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        if (bitmaps != null && !bitmaps.isEmpty()) {
            // Width is the front photo plus shadow padding and badge offset on both sides; height
            // also adds photoPadding twice so the lower, offset back photos fit below the front
            // one.
            outShadowSize.set(
                    Math.round(photoSize * PHOTO_WIDTH_COVER_RATIO + 2 * globalShadowWidthPadding + 2 * countBgOffset),
                    Math.round(photoSizeCopy * PHOTO_WIDTH_COVER_RATIO + 2 * shadowHeightOffset + 2 * countBgOffset
                            + 2 * photoPadding));
            // The touch point is the center of the front photo, which starts at
            // globalShadowWidthPadding + countBgOffset across and shadowHeightOffset +
            // countBgOffset down, and spans 1.1 * size.
            outShadowTouchPoint.set(
                    Math.round(photoSize * PHOTO_WIDTH_COVER_RATIO / 2 + globalShadowWidthPadding + countBgOffset),
                    Math.round(
                            photoSizeCopy * PHOTO_WIDTH_COVER_RATIO / 2 + shadowHeightOffset + countBgOffset));
        }
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        // if bitmaps is null or empty, do not draw canvas.
        if (bitmaps == null || bitmaps.size() == 0) {
            return;
        }

        // should not draw shadow if the control variable shadowVisible is equal to false.
        if (!shadowVisible) {
            return;
        }

        float realPhotoWidth = photoSize * PHOTO_WIDTH_COVER_RATIO;
        RectF temporaryRect = new RectF();
        Rect bitmapCutRect = new Rect();
        // define the layers.
        int layerCount = bitmaps.size();
        // Before drawing, you need to confirm the rectangular area of the entire canvas.
        RectF globalRect = new RectF(0, 0,
                2 * globalShadowWidthPadding + realPhotoWidth + 2 * countBgOffset,
                2 * shadowHeightOffset + realPhotoWidth + 2 * countBgOffset + 2 * photoPadding);

        // 1. draw blurred shadow, background and bitmap of each photo on its own layer.
        for (int i = 0; i < layerCount; i++) {
            // photos are drawn as squares.
            float width = getPhotoWidth(i, layerCount, photoSize);
            // Back photos are narrower but shifted right by half the difference, so every layer
            // shares a horizontal center at 0.55 * size.
            float left = getPhotoXOffset(i, layerCount, photoSize)
                    + globalShadowWidthPadding + countBgOffset;
            // Earlier list entries sit lower; with size 100, three bitmaps and photoPadding 8, the
            // tops are 36, 18 and 0 and the bottoms are 126, 118 and 110, so the back photo
            // reaches the 1.1*size + 2*padding height exactly.
            float top = getPhotoYOffsetDiff(i, layerCount, photoSizeCopy) + (layerCount - 1 - i) * photoPadding
                    + shadowHeightOffset + countBgOffset;
            temporaryRect.set(left, top, left + width, top + width);
            // Each photo gets its own layer so that the SRC_IN bitmap is clipped to this photo's
            // rounded rect alone and not to pixels left by the other photos; restoreToCount then
            // merges it onto the canvas in list order.
            int layerId = canvas.saveLayer(globalRect, null);
            canvas.drawRoundRect(temporaryRect, photoFilletRadius, photoFilletRadius, shadowPaint);
            canvas.drawRoundRect(temporaryRect, photoFilletRadius, photoFilletRadius, backgroundPaint);
            // A null crop rect, returned when the ratios already match, makes drawBitmap use the
            // whole bitmap.
            canvas.drawBitmap(bitmaps.get(i), getCropRect(bitmaps.get(i), temporaryRect, bitmapCutRect),
                    temporaryRect, bitmapPaint);
            canvas.restoreToCount(layerId);
        }

        // draw the number of pictures if more than one.
        if (layerCount > 1) {
            // The badge sits at the top of the canvas, with its right edge countBgOffset past the
            // front photo's right edge.
            float countTop = shadowHeightOffset;
            float countRight = globalShadowWidthPadding + countBgOffset * 2 + realPhotoWidth;
            float countLeft = countRight - countBgWidth;
            RectF countBgRect = new RectF(countLeft, countTop, countRight, countTop + countBgHeight);
            // The shape and the text use the count from the constructor, while the check above
            // uses the number of bitmaps; below 10 an oval filling countBgRect is drawn, otherwise
            // a rounded rect.
            if (this.layerCount < 10) {
                canvas.drawArc(countBgRect, 0, 360, false, backgroundPaint);
                canvas.drawArc(countBgRect, 0, 360, false, strokePaint);
            } else {
                canvas.drawRoundRect(countBgRect, countBgFilletRadius, countBgFilletRadius, backgroundPaint);
                canvas.drawRoundRect(countBgRect, countBgFilletRadius, countBgFilletRadius, strokePaint);
            }
            // With center alignment, x is the middle of the badge; countBgWidth / 2 is an integer
            // division.
            canvas.drawText(String.valueOf(this.layerCount), countRight - countBgWidth / 2,
                    shadowHeightOffset + textBaselineY, countTextPaint);
        }
    }

    /**
     * Returns the centered part of the bitmap that has the aspect ratio of the photo rect,
     * or null if the ratios are already equal.
     */
    public static Rect getCropRect(Bitmap bitmap, RectF photoRect, Rect bitmapCopySize) {
        // Fills the caller's Rect and returns it, so onDrawShadow reuses one Rect for every photo.
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float photoWidth = photoRect.width();
        float photoHeight = photoRect.height();
        float bitmapRatio = 1f * bitmapWidth / bitmapHeight;
        float photoRatio = photoWidth / photoHeight;
        float variation;
        // For example, a 400x200 bitmap with a square photo rect gives a ratio of 2 > 1 and a
        // variation of 200, so the crop is (100, 0, 300, 200); a taller bitmap is cropped top and
        // bottom instead.
        if (bitmapRatio > photoRatio) {
            variation = bitmapHeight * photoRatio;
            bitmapCopySize.set(
                    (int) ((bitmapWidth - variation) / 2),
                    0,
                    (int) ((bitmapWidth + variation) / 2),
                    bitmapHeight);
            return bitmapCopySize;
        } else if (photoRatio > bitmapRatio) {
            variation = bitmapWidth / photoRatio;
            bitmapCopySize.set(
                    0,
                    (int) (bitmapHeight - variation) / 2,
                    bitmapWidth,
                    (int) ((bitmapHeight + variation) / 2));
            return bitmapCopySize;
        } else {
            return null;
        }
    }

    /**
     * The last bitmap gets 1.1 * size, the second from last 1.0 and the third from last 0.9; any
     * earlier entries keep the 1.1 default and stack under the front photo.
     */
    public static Float getPhotoWidth(final int position, final int layerCount, final int size) {
        float ratio = PHOTO_WIDTH_COVER_RATIO;
        if (layerCount >= LAYER_1 && position == layerCount - LAYER_1) {
            ratio = PHOTO_WIDTH_COVER_RATIO;
        } else if (layerCount >= LAYER_2 && position == layerCount - LAYER_2) {
            ratio = 1.0f;
        } else if (layerCount >= LAYER_3 && position == layerCount - LAYER_3) {
            ratio = 0.9f;
        }
        return ratio * size;
    }

    /**
     * The horizontal offsets are 0, 0.05 and 0.1 of size for the last three bitmaps, which is half
     * their width shrink; earlier entries get 0.
     */
    public static Float getPhotoXOffset(final int position, final int layerCount, final int size) {
        float ratio = 0;
        if (layerCount >= LAYER_1 && position == layerCount - LAYER_1) {
            ratio = 0f;
        } else if (layerCount >= LAYER_2 && position == layerCount - LAYER_2) {
            ratio = 0.05f;
        } else if (layerCount >= LAYER_3  && position == layerCount - LAYER_3) {
            ratio = 0.1f;
        }
        return ratio * size;
    }

    /**
     * The vertical offsets are 0, 0.1 and 0.2 of size for the last three bitmaps; onDrawShadow
     * adds photoPadding per step back, and earlier entries get 0.
     */
    public static Float getPhotoYOffsetDiff(final int position, final int layerCount, final int size) {
        float ratio = 0;
        if (layerCount >= LAYER_1 && position == layerCount - LAYER_1) {
            ratio = 0f;
        } else if (layerCount >= LAYER_2 && position == layerCount - LAYER_2) {
            ratio = 0.1f;
        } else if (layerCount >= LAYER_3  && position == layerCount - LAYER_3) {
            ratio = 0.2f;
        }
        return ratio * size;
    }

    /**
     * Set whether the shadow is visible.
     *
     * @param visible is true if shadow should be visible, or else invisible if set to false.
     */
    public void setShadowVisible(boolean visible) {
        // Takes effect only for later calls to onDrawShadow.
        shadowVisible = visible;
    }
}
