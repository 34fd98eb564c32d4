/*
 * Marks one cell of an OplusGridView as animating when an animator starts. The cell in the grid's
 * animatingCells array is addressed by the row and column given at construction.
 */
package com.oplus.aiunit.vision;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.oplus.widget.OplusGridView;

public class GridCellAnimatorListener extends AnimatorListenerAdapter {
    public final OplusGridView gridView;

    public final int row;

    public final int column;

    public GridCellAnimatorListener(OplusGridView gridView, int row, int column) {
        this.gridView = gridView;
        this.row = row;
        this.column = column;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Row and column must lie inside the array bounds, or this throws
        // ArrayIndexOutOfBoundsException when the animation starts.
        gridView.animatingCells[row][column] = true;
    }
}
