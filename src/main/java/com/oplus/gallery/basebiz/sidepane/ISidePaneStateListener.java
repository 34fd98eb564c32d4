package com.oplus.gallery.basebiz.sidepane;

import androidx.annotation.Px;

import org.jetbrains.annotations.NotNull;

/**
 * 侧边栏状态变化回调
 */
public interface ISidePaneStateListener {

    /**
     * 侧边栏状态变化<br>
     * state在变化之前会连续调用<br>
     * [onSidePaneStateChanged] -> 第一次调用，通知状态从[oldState]变化为[newState] <br>
     * [onSidePaneStateChanged] -> 第二次调用，通知状态从[newState]变化为[newState] <br>
     * 结束状态之后 [oldState] == [newState]
     */
    void onSidePaneStateChanged(@NotNull final SidePaneState oldState, @NotNull final SidePaneState newState);

    /**
     * 侧边栏宽度变化<br>
     * 当 onSidePaneWidthChanged 之前或者执行中一定伴随着 onSidePaneStateChanged 的调用
     */
    default void onSidePaneWidthChanged(@Px final int width) {
    }
}
