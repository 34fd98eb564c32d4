/*
 * Renders text into a canvas-backed texture in one of two modes. The single-line factories size
 * the bitmap from the paint's measured width and font metrics, then draw the string at a baseline
 * offset, optionally ellipsized to a width or switched to a medium typeface. The alignment factory
 * builds a wrapped StaticLayout whose width and height become the texture size. onDraw picks the
 * mode by whether mLayout is set.
 */
package com.oplus.gallery.photoeditor.gl.texure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint.FontMetricsInt;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.oplus.gallery.foundation.util.typeface.TypefaceUtil;

/**
 * A texture shows the content of a string.
 */
public final class StringTexture extends CanvasTexture {

    public final String mText;
    public final TextPaint mPaint;
    /**
     * Used only in single-line mode, where its top gives the baseline offset.
     */
    public final FontMetricsInt mFontMetrics;

    /**
     * Null for single-line textures; when non-null, onDraw draws the layout and getTextHeight
     * returns a non-zero height.
     */
    public StaticLayout mLayout;

    public StringTexture(@NonNull String text, @NonNull TextPaint p, FontMetricsInt fm, int w, int h) {
        super(w, h);
        mText = text;
        mPaint = p;
        mFontMetrics = fm;
    }

    public StringTexture(String text, TextPaint paint, FontMetricsInt fontMetrics, int width, int height, StaticLayout layout) {
        super(width, height);
        mText = text;
        mPaint = paint;
        mFontMetrics = fontMetrics;
        mLayout = layout;
    }

    public static TextPaint getDefaultPaint(float textSize, int color) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setColor(color);
        return paint;
    }

    public static StringTexture newInstance(String text, float textSize, int color) {
        return newInstance(text, getDefaultPaint(textSize, color));
    }

    public static StringTexture newInstance(String text, float textSize, int color, boolean mediumOrNot) {
        return newInstance(text, getDefaultPaint(textSize, color), mediumOrNot);
    }

    public static StringTexture newInstance(String text, float textSize, int color, float editingWidth, boolean mediumOrNot) {
        TextPaint defaultPaint = getDefaultPaint(textSize, color);
        // A non-positive width leaves the text whole. Otherwise the text is cut with a trailing
        // ellipsis so it fits in that many pixels under this paint.
        if (editingWidth > 0) {
            text = TextUtils.ellipsize(text, defaultPaint, editingWidth, TextUtils.TruncateAt.END).toString();
        }
        return newInstance(text, defaultPaint, mediumOrNot);
    }

    @NonNull
    public static StringTexture newInstance(String text, @NonNull TextPaint paint) {
        return newInstance(text, paint, false);
    }

    @NonNull
    public static StringTexture newInstance(String text, @NonNull TextPaint paint, boolean mediumOrNot) {
        if (mediumOrNot) {
            // This changes the caller's own paint, so the medium typeface stays on it for any
            // later use.
            paint.setTypeface(TypefaceUtil.SANS_SERIF_MEDIUM);
        }
        FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Width is rounded up so the last glyph's fractional pixels are not clipped. Height spans
        // from the font's top to its bottom; for example, top -20 and bottom 5 give 25.
        int width = (int) Math.ceil(paint.measureText(text));
        int height = fontMetricsInt.bottom - fontMetricsInt.top;
        // The width and height of the Bitmap must be at least 1.
        if (width <= 0) {
            width = 1;
        }
        if (height <= 0) {
            height = 1;
        }
        return new StringTexture(text, paint, fontMetricsInt, width, height);
    }

    public static StringTexture newInstance(String text, int editingWidth, TextPaint textPaint, Layout.Alignment alignment) {
        FontMetricsInt fm = textPaint.getFontMetricsInt();
        // Wraps the text to editingWidth, with line spacing at 1.2 times normal and no extra top
        // or bottom padding, so the texture height is exactly the height of the laid-out lines.
        StaticLayout staticLayout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, editingWidth)
                .setAlignment(alignment)
                .setLineSpacing(0, 1.2f)
                .setIncludePad(false)
                .build();
        int height = staticLayout.getHeight();
        return new StringTexture(text, textPaint, fm, editingWidth, height, staticLayout);
    }

    public int getTextColor() {
        return mPaint.getColor();
    }

    public void setTextColor(@ColorInt int textColor) {
        // Mutates the shared paint, which the next onDraw uses; whoever passed the paint in may
        // also still hold it.
        mPaint.setColor(textColor);
    }

    public int getTextHeight() {
        // Returns 0 for single-line textures, which have no layout.
        return mLayout != null ? mLayout.getHeight() : 0;
    }

    @Override
    public void onDraw(Canvas canvas, Bitmap b) {
        if (mLayout != null) {
            mLayout.draw(canvas);
        } else {
            // The font top is negative, so translating by its negation puts the baseline at y = 20
            // for a top of -20, which keeps ascenders inside the bitmap.
            canvas.translate(0, -mFontMetrics.top);
            canvas.drawText(mText, 0, 0, mPaint);
        }
    }
}
