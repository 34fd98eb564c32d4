// Stand-in for the outside system widget library's share grid: a View that draws a grid of cells
// and keeps, per cell, whether it animates (animatingCells, J), its animated scale (G) and its
// animated alpha (animatedCellValues).
package com.oplus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class OplusGridView extends View {
    private static final int MAX_ROWS = 8;
    private static final int MAX_COLUMNS = 8;

    public int rows = 2;
    public int columns = 4;
    public boolean[][] animatingCells = new boolean[MAX_ROWS][MAX_COLUMNS];
    public boolean[][] J = new boolean[MAX_ROWS][MAX_COLUMNS];
    public Float[][] G = new Float[MAX_ROWS][MAX_COLUMNS];
    public Integer[][] animatedCellValues = new Integer[MAX_ROWS][MAX_COLUMNS];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OplusGridView(Context context) {
        super(context);
    }

    public OplusGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rows <= 0 || columns <= 0) {
            return;
        }
        float cellWidth = getWidth() / (float) columns;
        float cellHeight = getHeight() / (float) rows;
        for (int r = 0; r < rows && r < MAX_ROWS; r++) {
            for (int c = 0; c < columns && c < MAX_COLUMNS; c++) {
                Integer alpha = animatedCellValues[r][c];
                Float scale = G[r][c];
                paint.setColor(Color.LTGRAY);
                paint.setAlpha(alpha == null ? 255 : Math.max(0, Math.min(255, alpha)));
                float s = scale == null ? 1f : scale;
                float cx = (c + 0.5f) * cellWidth;
                float cy = (r + 0.5f) * cellHeight;
                float radius = Math.min(cellWidth, cellHeight) * 0.3f * s;
                canvas.drawCircle(cx, cy, radius, paint);
            }
        }
    }
}
