/*
 * Lists the stages of a page transition: an initial state, enter running and ended, then exit
 * running and ended.
 */
package com.oplus.gallery.foundation.ui.transition;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 动画执行状态
 */
public enum PageAnimationState {
    /**
     * 初始状态
     */
    INIT,

    /**
     * 进入充动画状态
     */
    ENTER_RUNNING,

    /**
     * 进入动画结束状态
     */
    ENTER_END,

    /**
     * 动画退出中
     */
    EXIT_RUNNING,

    /**
     * 动画退出结束
     */
    EXIT_END;

    /**
     * Built once from values() and shared by every getEntries call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PageAnimationState> getEntries() {
        return $ENTRIES;
    }
}
