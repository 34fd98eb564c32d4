package com.oplus.gallery.business_lib.timeline.presentation;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

/**
 * 时间轴呈现模式切换时的焦点策略；
 *
 */
public interface ISwitchFocusStrategy {
    /**
     * 查找具体需要选中图片的索引
     * @param position 切换前RecyclerView中焦点Item索引
     * @param prePresentation 切换前的呈现模式
     * @param nextPresentation 切换后的呈现模式
     * @return Pair<Integer, Integer>第一个值表示具体在hierarchy中的indexPos，第二个值表示nextPresentation中的索引
     */
    @NotNull Pair<Integer, Integer> findFocusIndex(int position, @NotNull BasePresentation<?> prePresentation,
            @NotNull BasePresentation<?> nextPresentation);

    /**
     * 同步切换前后两个呈现模式间的位置；
     */
    void syncPosition(@NotNull BasePresentation<?> prePresentation, int preIndexPos,
            @NotNull BasePresentation<?> nextPresentation, int nextIndexPos);
}
