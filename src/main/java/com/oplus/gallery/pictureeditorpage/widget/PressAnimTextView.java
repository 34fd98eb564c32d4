/*
 * Text view with an image above its text. It dims to a pressed alpha while pressed and adjusts its
 * text size through a font-size helper. Each constructor reads both alphas from dimension
 * resources, then reapplies the current text size so that size passes through the overridden
 * setTextSize.
 */
package com.oplus.gallery.pictureeditorpage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.oplus.gallery.addon.utils.OplusChangeTextUtilWrapper;
import com.oplus.gallery.basebiz.R;

/**
 * 带文字下边图片的textview，实现按下动画
 */
public class PressAnimTextView extends AppCompatTextView {

    public float pressedAlpha = 1.0f;

    public float defaultAlpha = 1.0f;

    public PressAnimTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initAlphas();
    }

    public PressAnimTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAlphas();
    }

    public PressAnimTextView(Context context) {
        super(context);
        initAlphas();
    }

    public final void initAlphas() {
        TypedValue value = new TypedValue();
        getResources().getValue(R.dimen.common_state_pressed_alpha, value, true);
        pressedAlpha = value.getFloat();
        getResources().getValue(R.dimen.common_state_default_alpha, value, true);
        defaultAlpha = value.getFloat();
        // Feeds the size from XML or style back through the override, so it is adjusted once at
        // construction.
        this.setTextSize(this.getTextSize());
    }

    @Override
    public void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        // isPressed already holds the new state here, so the alpha follows every press and
        // release.
        setAlpha(isPressed() ? pressedAlpha : defaultAlpha);
    }

    /**
     * set image resources
     *
     * @param resId image resId
     */
    public void setImageResource(@DrawableRes int resId) {
        // Puts the drawable in the top slot, above the text, at its intrinsic size.
        this.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    @Override
    public void setTextSize(float size) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float scaledDensity = displayMetrics.scaledDensity;
        float density = displayMetrics.density;
        if (Float.compare(density, 0f) == 0) {
            density = 1.0f;
        }
        // Ratio of scaled density to plain density, which is the user's font scale; density 3.0
        // and scaledDensity 3.6 give 1.2. A zero density is replaced by 1 so the division cannot
        // fail.
        float displayScale = scaledDensity / density;
        size = OplusChangeTextUtilWrapper.getSuitableFontSize(size, displayScale, OplusChangeTextUtilWrapper.G2);
        // The result is already in pixels, so it is set as PX and truncated to a whole pixel.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)size);
    }
}
