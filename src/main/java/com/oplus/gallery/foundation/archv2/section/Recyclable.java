package com.oplus.gallery.foundation.archv2.section;

import androidx.lifecycle.Lifecycle;

import org.jetbrains.annotations.NotNull;

/**
 * [Section] 支持回收机制的实现。
 */
public interface Recyclable {

    /**
     * [Section] 是否已被 *回收*。
     */
    boolean isRecycled();

    /**
     * 设置 [Section] 是否已被 *回收*。
     */
    void setRecycled(boolean recycled);

    /**
     * [Section] *回收* 自身生命周期。
     */
    void recycle();

    /**
     * 获取 [Section] 的生命周期。
     *
     * @return [Section] 的生命周期。
     */
    @NotNull
    Lifecycle getLifecycle();
}
