/*
 * On each animation frame, stores the animated integer in the view's animatedCellValues entry for
 * one fixed row and column, then asks the view to redraw.
 */
package com.oplus.aiunit.vision;

import android.animation.ValueAnimator;

import com.oplus.widget.OplusGridView;

/**
 * Stores the animated value of one grid cell and redraws the view.
 */
public class GridCellAlphaAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final OplusGridView view;
    public final int row;
    public final int column;

    public GridCellAlphaAnimatorListener(OplusGridView view, int row, int column) {
        this.view = view;
        this.row = row;
        this.column = column;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        OplusGridView oplusGridView = this.view;
        int row = this.row;
        int column = this.column;

        // The cast needs an animator that produces Integer values, such as ValueAnimator.ofInt,
        // and row and column must lie inside the array's bounds.
        oplusGridView.animatedCellValues[row][column] = (Integer) valueAnimator.getAnimatedValue();
        oplusGridView.invalidate();
    }
}
