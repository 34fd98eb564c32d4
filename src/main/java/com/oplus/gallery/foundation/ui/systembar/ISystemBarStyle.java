package com.oplus.gallery.foundation.ui.systembar;

import androidx.core.view.WindowInsetsCompat;

import org.jetbrains.annotations.NotNull;

/**
 * 系统栏样式
 *
 */
public interface ISystemBarStyle {
    /**
     * 当系统栏属性初始化的时候被调用
     */
    void onInit();

    /**
     * 当系统栏属性更新的时候被调用
     *
     * @param insets WindowInsets
     */
    void onUpdate(@NotNull WindowInsetsCompat insets);
}
