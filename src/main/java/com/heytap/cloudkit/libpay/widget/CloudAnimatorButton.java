/*
 * Provides a button with a solid pill-shaped background that shrinks and fades while it is
 * touched. Every constructor calls init, which creates the GradientDrawable; onMeasure and
 * setDrawableColor later change that same drawable. The button registers itself as its own touch
 * listener and starts animatePress on down, up and cancel. A press scales it to 92% over 200ms and
 * a release restores full size over 340ms. Each scale runs together with a float animator over the
 * same span whose updates go to MultiAnimatorUpdateListener.
 */
package com.heytap.cloudkit.libpay.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.heytap.cloudkit.libpay.R;
import com.oplus.aiunit.vision.MultiAnimatorUpdateListener;

public class CloudAnimatorButton extends AppCompatButton implements View.OnTouchListener {

    /**
     * Holds the last colour given to the background: the resource default from init, or the value
     * passed to setDrawableColor.
     */
    public int drawableColor;
    public GradientDrawable backgroundDrawable;

    public CloudAnimatorButton(@NonNull Context context) {
        super(context);
        init();
    }

    public CloudAnimatorButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CloudAnimatorButton(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Setting the text to one line with an ellipsis at the end keeps long labels from growing the
     * pill's height.
     */
    public final void init() {
        drawableColor = ContextCompat.getColor(getContext(), R.color.cloudkit_pay_dialogButtonDefaultColor);
        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(drawableColor);
        setGravity(Gravity.CENTER);
        setLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        setTextColor(Color.WHITE);
        setBackground(backgroundDrawable);
        setOnTouchListener(this);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed on every measure so the ends stay semicircular when the height changes; a
        // 48px measured height gives a 24px radius.
        int radius = getMeasuredHeight() / 2;
        backgroundDrawable.setCornerRadius(radius);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                animatePress(v, true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                animatePress(v, false);
                break;
        }
        // Returning false leaves the event unconsumed, so the button's normal press state and
        // click listener still receive it.
        return false;
    }

    public final void animatePress(View v, boolean isPressed) {
        // 1. 缩放动效
        float toScale = isPressed ? 0.92f : 1f;
        int duration = isPressed ? 200 : 340;
        // The press and release curves differ only in the first control point: 0.4 when pressing,
        // 0 when releasing.
        PathInterpolator interpolator = isPressed ? new PathInterpolator(0.4f, 0f, 0.2f, 1f) : new PathInterpolator(0f, 0f, 0.2f, 1f);
        v.animate().scaleX(toScale).scaleY(toScale).setDuration(duration).setInterpolator(interpolator).start();

        // 2. 颜色动效
        float fromAlpha = isPressed ? 1.0f : 0.8f;
        float toAlpha = isPressed ? 0.8f : 1.0f;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromAlpha, toAlpha);
        // Each animated value is handed to MultiAnimatorUpdateListener along with this button and
        // the touched view v.
        valueAnimator.addUpdateListener(new MultiAnimatorUpdateListener(this, v, 2));
        // Uses the same duration as the scale animation so that both animations end together.
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    public void setDrawableColor(@ColorInt int drawableColor) {
        this.drawableColor = drawableColor;
        // Recolours the existing drawable in place, so the rounded corners set in onMeasure are
        // kept.
        this.backgroundDrawable.setColor(drawableColor);
    }
}
