package com.oplus.gallery.foundation.ui.systembar;

import androidx.core.view.WindowInsetsCompat;

import org.jetbrains.annotations.NotNull;

/**
 * 系统栏状态改变的监听器。
 *
 */
public interface OnSystemBarChangeListener {
    /**
     * 当系统栏状态改变时被调用
     *
     * @param insets 新的系统栏状态
     */
    void onSystemBarChanged(@NotNull WindowInsetsCompat insets);
}
