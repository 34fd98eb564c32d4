package com.oplus.gallery.business_lib.timeline.viewmodel;

import org.jetbrains.annotations.NotNull;

/**
 * Implemented by whoever drives a BaseSlidingWindow, to decide whether it may grow and to observe
 * its range.
 */
public interface SlidingDataListener {

    /**
     * 是否允许扩容当前范围以拉取数据。此方法应避免耗时操作
     * @param slidingWindow 当前召回范围。
     * @return true 允许扩容
     */
    boolean enlargeContent(@NotNull BaseSlidingWindow slidingWindow);

    /**
     * 在当前缓存范围发生变化后调用，应避免耗时操作
     * @param slidingWindow 当前召回范围
     */
    void onCacheRangeChanged(@NotNull BaseSlidingWindow slidingWindow);
}
