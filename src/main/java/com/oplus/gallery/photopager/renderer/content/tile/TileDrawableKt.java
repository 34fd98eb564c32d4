/*
 * Static tile helpers: an exact comparison of a RectF's edges and an orientation test based on a
 * rotation value.
 */
package com.oplus.gallery.photopager.renderer.content.tile;

import android.graphics.RectF;

/**
 * Tile drawable 工具方法
 */
public final class TileDrawableKt {
    /**
     * 判断矩形的四条边是否与给定值完全相等
     */
    public static final boolean equals(RectF rect, float left, float top, float right, float bottom) {
        // Uses exact float equality with no tolerance.
        return rect.left == left && rect.top == top && rect.right == right && rect.bottom == bottom;
    }

    /**
     * @return 横屏为true，纵屏为false
     */
    public static final boolean isLandscape(final int rotation) {
        // 0 and 180 give true; 90 and 270 give false.
        return rotation % 180 == 0;
    }
}
