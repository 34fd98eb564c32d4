/*
 * Static helpers that change a Rect in place: one scales each edge with rounding, the other shifts
 * each edge left to move it to a tile level.
 */
package com.oplus.gallery.photopager.renderer.content.tile;

import android.graphics.Rect;

/**
 * 分块布局工具方法
 */
public final class TileLayouterKt {
    /**
     * 按比例缩放矩形，四舍五入取整
     */
    public static final void scale(Rect rect, float scale) {
        // A scale of 1 would leave the edges unchanged, so it is skipped.
        if (scale != 1.0f) {
            // Adding 0.5 before truncating rounds non-negative edges half up, e.g. 7 * 0.5 + 0.5 =
            // 4.0 gives 4.
            rect.left = (int) (rect.left * scale + 0.5f);
            rect.top = (int) (rect.top * scale + 0.5f);
            rect.right = (int) (rect.right * scale + 0.5f);
            rect.bottom = (int) (rect.bottom * scale + 0.5f);
        }
    }

    /**
     * 将矩形坐标换算到指定层级（左移 level 位）
     */
    public static final void updateAtLevel(Rect rect, int level) {
        // Shifting left by level multiplies by 2^level, e.g. 5 at level 2 becomes 20.
        rect.left <<= level;
        rect.top <<= level;
        rect.right <<= level;
        rect.bottom <<= level;
    }
}
