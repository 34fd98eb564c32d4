/*
 * Holds a time node paired with its decoration for a child element. The field accepts a pair with
 * any decoration subtype, while the getter returns it typed as the base decoration.
 */
package com.oplus.gallery.business_lib.timeline.diff;

import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode;
import com.oplus.gallery.business_lib.timeline.layout.BaseNodeDecoration;

import kotlin.Pair;

import org.jetbrains.annotations.Nullable;

/**
 * 用于子元素相对 Owner 在三级时间轴中层级关系的抽象，例如保存节点 [TimeNode] 及其装饰 [BaseNodeDecoration];
 */
public final class DecorationHolder extends ElementHolder {
    @Nullable
    public Pair<TimeNode, ? extends BaseNodeDecoration> data;

    public final @Nullable Pair<TimeNode, BaseNodeDecoration> getData() {
        // Unchecked cast that treats the wildcard pair as holding the base decoration type;
        // returns null when no pair has been set.
        return (Pair<TimeNode, BaseNodeDecoration>) data;
    }

    public final void setData(@Nullable Pair<TimeNode, ? extends BaseNodeDecoration> data) {
        this.data = data;
    }
}
