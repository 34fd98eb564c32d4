/*
 * Overlays a loading spinner or an error panel with a retry button on top of a separate content
 * view, and switches between three states: loading, error and content. Each show method sets this
 * view, the optional content view and the two inner layouts to matching visibilities. Every hide
 * path goes through cancelAnimator, so the spinner's rotation does not keep running in a stopped
 * state. showLoadingView creates the spinner animator lazily and keeps it in a field until it is
 * cancelled.
 */
package com.heytap.cloudkit.libpay.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.heytap.cloudkit.libpay.R;

public class CloudUpgradeHolderView extends ConstraintLayout {
    /**
     * Null whenever no spinner runs; cancelAnimator resets it, so the next showLoadingView builds
     * a new animator.
     */
    public ObjectAnimator cancelableAnimator;
    /**
     * Optional sibling that is hidden while loading or error is shown and revealed otherwise; when
     * null, only this view's own visibility changes.
     */
    public View contentView;
    public View errorLayout;
    public View progressBar;
    public View progressLayout;
    public AppCompatTextView retryButton;
    /**
     * Text colour for the retry button, applied in showErrorView; it stays 0 until setThemeColor
     * is called.
     */
    public int themeColor;

    public CloudUpgradeHolderView(@NonNull Context context) {
        this(context, null);
    }

    public CloudUpgradeHolderView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CloudUpgradeHolderView(@NonNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Inflates the layout into this view, so the findViewById lookups below depend on the ids
        // in that layout.
        View.inflate(getContext(), R.layout.cloudkit_more_upgrade_holder, this);
        this.progressLayout = findViewById(R.id.progressLayout);
        this.errorLayout = findViewById(R.id.errorLayout);
        this.retryButton = (AppCompatTextView) findViewById(R.id.btn_upgrade_retry);
        CloudViewPressedUtil.setPressRippleDrawable(this.retryButton);
        this.progressBar = findViewById(R.id.progressBar);
    }

    public final void cancelAnimator() {
        ObjectAnimator objectAnimator = this.cancelableAnimator;
        if (objectAnimator != null) {
            objectAnimator.cancel();
            this.cancelableAnimator = null;
        }
    }

    public void hide() {
        // GONE (8) takes the overlay out of layout, and the content view returns to VISIBLE (0).
        setVisibility(8);
        cancelAnimator();
        View view = this.contentView;
        if (view != null) {
            view.setVisibility(0);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endlessly repeating rotation once the view leaves the window, so it does not
        // keep running while detached.
        cancelAnimator();
    }

    public void setContentView(View view) {
        this.contentView = view;
    }

    public void setRetryClickListener(OnClickListener onClickListener) {
        this.retryButton.setOnClickListener(onClickListener);
    }

    public void setThemeColor(int i) {
        this.themeColor = i;
    }

    public void showErrorView() {
        View view = this.contentView;
        if (view != null) {
            // INVISIBLE (4) rather than GONE keeps the content's space in the layout while the
            // overlay covers it.
            view.setVisibility(4);
        }
        // The colour is read on each call, so setThemeColor must come before showErrorView to take
        // effect.
        this.retryButton.setTextColor(this.themeColor);
        this.progressLayout.setVisibility(8);
        this.errorLayout.setVisibility(0);
        setVisibility(0);
        cancelAnimator();
    }

    public void showContentView() {
        View view = this.contentView;
        if (view != null) {
            view.setVisibility(0);
        }
        setVisibility(8);
        cancelAnimator();
    }

    public void showLoadingView() {
        View view = this.contentView;
        if (view != null) {
            view.setVisibility(4);
        }
        this.progressLayout.setVisibility(0);
        this.errorLayout.setVisibility(8);
        setVisibility(0);
        // An existing animator is reused, so repeated calls restart that one animator rather than
        // stacking new ones.
        if (this.cancelableAnimator == null) {
            View view2 = this.progressBar;
            if (view2 != null) {
                // One turn from 0 to 359 degrees every 1250 ms at constant speed, restarted
                // forever (repeat count -1, RESTART); it ends only through cancelAnimator.
                this.cancelableAnimator = ObjectAnimator.ofFloat(view2, "rotation", 0.0f, 359.0f);
                this.cancelableAnimator.setDuration(1250L);
                this.cancelableAnimator.setInterpolator(new LinearInterpolator());
                this.cancelableAnimator.setRepeatCount(-1);
                this.cancelableAnimator.setRepeatMode(1);
            }
        }
        ObjectAnimator objectAnimator = this.cancelableAnimator;
        if (objectAnimator != null) {
            objectAnimator.start();
        }
    }
}
