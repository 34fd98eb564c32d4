/*
 * On each animation frame, writes the animator's current value into cell row, column of the grid
 * view's G array and invalidates the view so it redraws.
 */
package com.oplus.aiunit.vision;

import android.animation.ValueAnimator;

import com.oplus.widget.OplusGridView;

public class GridCellScaleAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final OplusGridView gridView;

    public final int row;

    public final int column;

    public GridCellScaleAnimatorListener(OplusGridView gridView, int row, int column) {
        this.gridView = gridView;
        this.row = row;
        this.column = column;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Float values; anything else fails the cast.
        this.gridView.G[row][column] = (Float) valueAnimator.getAnimatedValue();
        this.gridView.invalidate();
    }
}
