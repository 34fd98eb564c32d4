package com.oplus.gallery.foundation.ui.systembar;

import android.view.Window;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 用于控制 Android 系统栏（app 之外其他部分）的样式的控制器接口。
 *
 */
public interface ISystemBarController extends IStatusBarController, INaviBarController {
    /**
     * 绑定窗口以便进行系统栏控制
     *
     * @param window window
     */
    void bindWindowForSystemBarController(@Nullable Window window);

    /**
     * 获取系统栏行为
     *
     * @return {@link SystemBarController.Behavior}
     */
    @SystemBarController.Behavior
    int getSystemBarBehavior();

    /**
     * 获取是否有虚拟按键
     *
     * @return 是否有虚拟按键
     */
    boolean hasVirtualKey();

    /**
     * 设置沉浸式系统栏
     */
    void setImmersiveSystemBar();

    /**
     * 设置系统栏行为
     *
     * @param behavior behavior
     */
    void setSystemBarBehavior(@SystemBarController.Behavior int behavior);

    /**
     * 设置本系统栏控制器标识
     *
     * @param tag tag
     */
    void setSystemBarControllerTag(@NotNull String tag);
}
