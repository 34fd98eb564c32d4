/*
 * Sets one cell of the grid view's two-dimensional J array to true when an animation starts, using
 * the row and column fixed at construction.
 */
package com.oplus.aiunit.vision;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.oplus.widget.OplusGridView;

public class GridCellAnimListener extends AnimatorListenerAdapter {
    public final int column;
    public final OplusGridView gridView;
    public final int row;

    @Override
    public void onAnimationStart(Animator animator) {
        // Indexing is row first, then column; an index outside J's bounds throws at animation
        // start.
        this.gridView.J[this.row][this.column] = true;
    }

    public GridCellAnimListener(OplusGridView gridView, int row, int column) {
        super();
        this.gridView = gridView;
        this.row = row;
        this.column = column;
    }
}
