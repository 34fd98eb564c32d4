/*
 * Defines a clickable span, left abstract for subclasses to supply onClick. It draws in a fixed
 * colour without an underline and lowers the alpha to 76 of 255 while pressed is set.
 */
package com.heytap.cloudkit.libpay.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.NonNull;

public abstract class CloudTouchableSpan extends ClickableSpan {

    public final int color;
    /**
     * Read only inside updateDrawState; setPressed itself does not trigger a redraw.
     */
    public boolean pressed;

    public CloudTouchableSpan(int color) {
        this.color = color;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setColor(color);
        // Must come after setColor, because setColor replaces the alpha with the colour's own
        // alpha.
        textPaint.setAlpha(pressed ? 76 : 255);
        textPaint.setUnderlineText(false);
    }
}
