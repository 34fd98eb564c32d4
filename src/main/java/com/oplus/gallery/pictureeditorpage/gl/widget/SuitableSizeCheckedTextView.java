/*
 * Checked text view whose text size is always applied in raw pixels. The size can be recomputed
 * from a base size, the display's font scale and a font scale level through COUI text utilities.
 * The two-argument setTextSize only touches the view when the computed pixel size differs from the
 * current one, and reports whether it changed.
 */
package com.oplus.gallery.pictureeditorpage.gl.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.garberex.appcompat.textutil.COUIChangeTextUtil;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.foundation.util.typeface.FontSizeUtil;

public class SuitableSizeCheckedTextView extends AppCompatCheckedTextView {

    public SuitableSizeCheckedTextView(Context context) {
        this(context, null);
    }

    public SuitableSizeCheckedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuitableSizeCheckedTextView(Context context, int mExpFontScaleLevel) {
        super(context);
        mExpFontScaleLevel = FontSizeUtil.getColorChangeTextLevel(mExpFontScaleLevel);
    }

    public SuitableSizeCheckedTextView(Context context, AttributeSet attrs,
            int defStyleAttribute) {
        super(context, attrs, defStyleAttribute);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.SuitableTextSize, defStyleAttribute, 0);
        int expFontScaleLevel = FontSizeUtil.getColorChangeTextLevel(typedArray.getInt(
                R.styleable.SuitableTextSize_textSizeLevel, 5));
        typedArray.recycle();
    }

    @Override
    public void setTextSize(float size) {
        // Replaces the default sp unit: the given size is applied as pixels, so callers must pass
        // an already scaled value.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public boolean setTextSize(int size, int mExpFontScaleLevel) {
        Resources resources = this.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // scaledDensity divided by density gives the user's font scale, e.g. 3.3 / 3.0 yields 1.1.
        float scaledDensity = displayMetrics.scaledDensity;
        float density = displayMetrics.density;
        // Guards the division below against a zero density by treating it as 1.
        if (Float.compare(density, 0.0f) == 0) {
            density = 1.0f;
        }
        // The result is truncated to whole pixels before the comparison below.
        float suitableFontSize = (int) COUIChangeTextUtil.getSuitableFontSize(size,
                scaledDensity / density,
                FontSizeUtil.getColorChangeTextLevel(mExpFontScaleLevel));
        // An equal size is not set again; the return value tells the caller whether anything
        // changed.
        if (Float.compare(suitableFontSize, this.getTextSize()) != 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, suitableFontSize);
            return true;
        }
        return false;
    }
}
