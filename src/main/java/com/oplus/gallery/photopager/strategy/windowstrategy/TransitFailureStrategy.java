package com.oplus.gallery.photopager.strategy.windowstrategy;

import org.jetbrains.annotations.NotNull;

/**
 * 转移失败策略
 */
public interface TransitFailureStrategy {

    /**
     * 处理转移失败
     *
     * @param event 转移事件
     */
    @NotNull
    FailureAction handleFailure(@NotNull WindowStateEvent event);
}
