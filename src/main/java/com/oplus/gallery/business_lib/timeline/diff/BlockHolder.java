/*
 * Holds the block data that a child element belongs to, in a nullable public field.
 */
package com.oplus.gallery.business_lib.timeline.diff;

import com.oplus.gallery.business_lib.timeline.data.BlockData;

import org.jetbrains.annotations.Nullable;

/**
 * 用于子元素相对 Owner 在三级时间轴中层级关系的抽象，例如保存 Item 属于的 [BlockData];
 */
public final class BlockHolder extends ElementHolder {
    /**
     * Null until set; the getter and setter read and write this field directly.
     */
    @Nullable
    public BlockData data;

    public final @Nullable BlockData getData() {
        return this.data;
    }

    public final void setData(@Nullable BlockData data) {
        this.data = data;
    }
}
