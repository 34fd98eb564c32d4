package com.oplus.gallery.foundation.ui.split;

import org.jetbrains.annotations.NotNull;

/**
 * Lets a screen ask for full screen or split screen itself. Each request reports whether it was
 * carried out.
 */
public interface ISelfSplitter {
    /**
     * 获取当前屏幕的分屏操作的一些信息, 具体参考 <code>SplitOperationUsability</code>
     */
    @NotNull
    SplitOperationUsability getCurrentSplitUsability();

    /**
     * 要求全屏。
     *
     * @return {@code true} 如果请求全屏已经执行
     */
    boolean requestFullScreen();

    /**
     * 要求分屏
     *
     * @param mode 分屏模式 <code>SelfSplittingMode</code>
     * @return {@code true} 如果请求分屏已经执行
     */
    boolean requestSplitScreen(@NotNull SelfSplittingMode mode);

    /** 释放 */
    void release();
}
