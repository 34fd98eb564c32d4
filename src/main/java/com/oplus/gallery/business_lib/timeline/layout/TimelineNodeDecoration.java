/*
 * Extends the base node decoration with a rectangle for the location subtitle. The rectangle is
 * final and is allocated once per decoration, so it can only be updated in place, never replaced.
 */
package com.oplus.gallery.business_lib.timeline.layout;

import android.graphics.Rect;

import org.jetbrains.annotations.NotNull;

/**
 * 时间轴节点的额外装饰信息（在 [BaseNodeDecoration] 基础上新增）；
 */
public final class TimelineNodeDecoration extends BaseNodeDecoration {
    /**
     * 地点小标题所在的区域;
     */
    public final @NotNull Rect locationTitleRect = new Rect();

    public TimelineNodeDecoration(int index) {
        super(index);
    }

    public final @NotNull Rect getLocationTitleRect() {
        return locationTitleRect;
    }
}
