package com.oplus.gallery.framework.abilities.hardware.display;

import com.oplus.gallery.framework.abilities.hardware.IDisplay;

import org.jetbrains.annotations.NotNull;

/**
 *  负责管理 FoldMode 相关的能力，目前是对外提供能力
 */
public interface IFoldModeManager {
    /**
     * 返回目前的折叠模式
     */
    @NotNull
    IDisplay.FoldMode getFoldMode();

    /**
     * 注册 FoldMode 变化观察者
     */
    void registerFoldModeObserver(@NotNull IDisplay.FoldModeObserver observer);

    /**
     * 取消注册 FoldMode 变化观察者
     */
    void unregisterFoldModeObserver(@NotNull IDisplay.FoldModeObserver observer);
}
