package com.oplus.gallery.foundation.ui.systembar;

import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

import org.jetbrains.annotations.NotNull;

/**
 * 用于控制 Activity 状态栏、导航栏样式的控制器。
 *
 */
public interface IActivitySystemBarController extends ISystemBarController {
    /**
     * 初始化状态栏、导航栏控制器
     *
     * @param activity activity
     * @param getter 系统栏样式获取器
     */
    void initSystemBarController(@NotNull AppCompatActivity activity,
            @NotNull ActivitySystemBarController.ISystemBarStyleGetter getter);

    /**
     * 对系统栏配置改变的响应
     *
     * @param newConfig newConfig
     */
    void onConfigChangedForSystemBar(@NotNull Configuration newConfig);

    /**
     * 注册系统栏样式改变监听器
     *
     * @param listener listener
     */
    void registerSystemBarChangeListener(@NotNull OnSystemBarChangeListener listener);

    /**
     * 设置主内容区域的 padding 以适应系统栏
     *
     * @param left left
     * @param top top
     * @param right right
     * @param bottom bottom
     */
    void setContentPadding(int left, int top, int right, int bottom);

    /**
     * 注销系统栏样式改变监听器
     *
     * @param listener listener
     */
    void unregisterSystemBarChangeListener(@NotNull OnSystemBarChangeListener listener);
}
