/*
 * Implements a tab-like text chip with a 30dp rounded background. It shrinks to 95% while touched
 * and switches between normal and selected colours for both text and background. The four colours
 * are read once in the constructor, which the other two constructors reach through this(...).
 * setSelected(boolean, boolean) either applies the target colours at once or starts two 200ms ARGB
 * animators, one for the background and one for the text. Their updates go to
 * UpdateDispatchListener and their lifecycle to cleanup listeners. This method overloads
 * View.setSelected(boolean) rather than overriding it, so the view's own selected state is not
 * changed here.
 */
package com.heytap.cloudkit.libpay.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.heytap.cloudkit.libcommon.utils.CloudScreeUtils;
import com.heytap.cloudkit.libpay.R;
import com.oplus.aiunit.vision.AnimatorCleanupListener;
import com.oplus.aiunit.vision.ChipTextAnimatorCleanupListener;
import com.oplus.aiunit.vision.UpdateDispatchListener;

public class CloudUpgradeChip extends AppCompatTextView implements View.OnTouchListener {

    /**
     * Shared by the touch scale animations and both colour animators, so every motion of the chip
     * uses the same curve.
     */
    public final PathInterpolator interpolator = new PathInterpolator(0.33f, 0, 0.67f, 1);
    public final int normalTextColor;
    public final int selectedTextColor;
    public final int normalBgColor;
    public final int selectedBgColor;

    public CloudUpgradeChip(@NonNull Context context) {
        this(context, null);
    }

    public CloudUpgradeChip(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudUpgradeChip(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        normalTextColor = ContextCompat.getColor(getContext(), R.color.cloudkit_upgrade_tabTextNormalColor);
        selectedTextColor = ContextCompat.getColor(getContext(), R.color.cloudkit_upgrade_tabTextSelectedColor);
        normalBgColor = ContextCompat.getColor(getContext(), R.color.cloudkit_upgrade_tabBgNormalColor);
        selectedBgColor = ContextCompat.getColor(getContext(), R.color.cloudkit_upgrade_tabBgSelectedColor);
        // setSelected casts the background back to GradientDrawable, so this drawable type must
        // stay set as the background.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(CloudScreeUtils.dp2px(getContext(), 30));
        drawable.setColor(normalBgColor);
        setBackground(drawable);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        setTextColor(normalTextColor);
        setGravity(Gravity.CENTER);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 1. 缩放动效
                v.animate().scaleX(0.95f).scaleY(0.95f).setDuration(200).setInterpolator(interpolator).start();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release and cancel both return the chip to full size, so an aborted touch does
                // not leave it shrunk.
                v.animate().scaleX(1f).scaleY(1f).setDuration(200).setInterpolator(interpolator).start();
                break;
        }
        // Returning false keeps the event unconsumed, so click handling on the chip still runs.
        return false;
    }

    public void setSelected(boolean isSelected, boolean isAnimation) {
        if (isAnimation) {
            // 1.1 背景颜色动效
            int fromBgColor = isSelected ? normalBgColor : selectedBgColor;
            int toBgColor = isSelected ? selectedBgColor : normalBgColor;
            // Throws ClassCastException if the background has been replaced with a drawable that
            // is not a GradientDrawable.
            GradientDrawable gradientDrawable = (GradientDrawable) getBackground();
            ValueAnimator bgAnim = ValueAnimator.ofObject(new ArgbEvaluator(), fromBgColor, toBgColor);
            bgAnim.setDuration(200);
            bgAnim.setInterpolator(interpolator);
            // The interpolated ARGB value is handed to UpdateDispatchListener along with the
            // background drawable.
            bgAnim.addUpdateListener(new UpdateDispatchListener(gradientDrawable, 4));
            // AnimatorCleanupListener receives the chip and this animator.
            bgAnim.addListener(new AnimatorCleanupListener(this, bgAnim));
            bgAnim.start();

            // 1.2 文字颜色动效
            int fromTextColor = isSelected ? normalTextColor : selectedTextColor;
            int toTextColor = isSelected ? selectedTextColor : normalTextColor;
            ValueAnimator textAnim = ValueAnimator.ofObject(new ArgbEvaluator(), fromTextColor, toTextColor);
            textAnim.setDuration(200);
            textAnim.setInterpolator(interpolator);
            textAnim.addUpdateListener(new UpdateDispatchListener(this, 5));
            // The text animator gets its own cleanup listener type,
            // ChipTextAnimatorCleanupListener, rather than the one used for the background.
            textAnim.addListener(new ChipTextAnimatorCleanupListener(this, textAnim));
            textAnim.start();
        } else {
            // The non-animated path sets the final text and background colours directly, with no
            // intermediate frames.
            setTextColor(isSelected ? selectedTextColor : normalTextColor);
            ((GradientDrawable) getBackground()).setColor(isSelected ? selectedBgColor : normalBgColor);
        }
    }
}
