/*
 * Draws a run of text inside a rounded, colored box in place of normal text rendering. getSize
 * measures the text and stores the padded width in measuredWidth, which draw then uses for the
 * box's right edge. The span therefore relies on being measured before it is drawn. The paint's
 * original color is restored after drawing.
 */
package com.oplus.gallery.searchpage.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RadiusBackgroundColorSpan extends ReplacementSpan {
    public int backgroundColor;
    public int textColor;
    public int radius;
    public int horizontalPadding;
    public int verticalPadding;
    public int boxHeight;
    public int measuredWidth;
    /**
     * When true, the box starts right at x and only one horizontal padding is added to the width.
     */
    public boolean isStartEdge = false;

    public RadiusBackgroundColorSpan(int textColor, int backgroundColor, int radius,
                                     int horizontalPadding, int verticalPadding, int boxHeight, boolean isStartEdge) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.radius = radius;
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
        this.boxHeight = boxHeight;
        this.isStartEdge = isStartEdge;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int
            top, int y, int bottom, @NonNull Paint paint) {
        int color = paint.getColor();
        int textSize = (int) paint.getTextSize();
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);

        // 1）字的baseline向上移动的值
        float baselineOffsetY = (float) Math.floor(paint.ascent() + y - verticalPadding * 2);
        // 2）背景的top坐标
        float bgTop = Math.max(-verticalPadding, baselineOffsetY);
        // 3）背景的top坐标比baseline移动的值多了多少
        float bgTopRise = bgTop - baselineOffsetY;

        RectF rectF = new RectF(x + (isStartEdge ? 0 : horizontalPadding),
                bgTop, x + measuredWidth - horizontalPadding, bgTop + boxHeight
        );

        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setColor(textColor);
        // Text starts two radii inside the box's left edge. With text width 100, radius 8, padding
        // 6 and no start edge, getSize gives 144, the box spans x+6 to x+138 and the text runs
        // from x+22 to x+122, leaving 16 px on each side.
        float textX = x + radius * 2 + (isStartEdge ? 0 : horizontalPadding);
        // Adding bgTopRise moves the text down by as much as the box top was clamped, so it keeps
        // its place inside the box.
        canvas.drawText(text, start, end, textX, y - verticalPadding + bgTopRise, paint);
        paint.setColor(color);
    }

    /**
     * Leaves fm untouched, so the line metrics stay those of the plain text.
     */
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        float textWidth = paint.measureText(text, start, end);
        float finalWidth = textWidth + radius * 4 + (isStartEdge ? horizontalPadding
                : horizontalPadding * 2);
        measuredWidth = (int) finalWidth;
        return measuredWidth;
    }
}
