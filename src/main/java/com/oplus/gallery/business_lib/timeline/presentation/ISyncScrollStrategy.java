package com.oplus.gallery.business_lib.timeline.presentation;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 在呈现模式间进行滚动同步；
 * 同步的滚动逻辑需由各自的 Presentation 实现；
 */
public interface ISyncScrollStrategy {
    /**
     * 获取需要与指定呈现模式（[BasePresentation]）同步滚动的呈现模式名称列表；
     */
    @NotNull
    List<String> getSyncScrollPresentationList(@NotNull String presentationName);

    /**
     * 由呈现模式 fromPresentation 提供的滚动信息同步另一个呈现模式 targetPresentation 的滚动；
     * @param fromPresentation 只提供 Scrollable 信息用于同步；
     * @param targetPresentation 需要被滚动的目标；
     */
    void syncScroll(@NotNull BasePresentation<?> fromPresentation, @NotNull BasePresentation<?> targetPresentation);

}
