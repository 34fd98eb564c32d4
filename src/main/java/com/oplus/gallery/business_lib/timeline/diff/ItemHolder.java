/*
 * Holds the view data that a child item belongs to, in a nullable public field that the getter and
 * setter read and write directly.
 */
package com.oplus.gallery.business_lib.timeline.diff;

import com.oplus.gallery.business_lib.timeline.data.TimeViewData;

import org.jetbrains.annotations.Nullable;

/**
 * 用于子元素相对 Owner 在三级时间轴中层级关系的抽象，例如保存 Item 属于的 [TimeViewData];
 */
public final class ItemHolder extends ElementHolder {
    @Nullable
    public TimeViewData data;

    public final @Nullable TimeViewData getData() {
        return this.data;
    }

    public final void setData(@Nullable TimeViewData data) {
        this.data = data;
    }
}
