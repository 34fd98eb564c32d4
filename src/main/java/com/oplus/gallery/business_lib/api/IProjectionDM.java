package com.oplus.gallery.business_lib.api;

import android.app.Activity;

import com.oplus.gallery.router_lib.IRouter;

import org.jetbrains.annotations.NotNull;

/**
 * 投屏模块。
 */
public interface IProjectionDM extends IRouter {

    /**
     * 功能：获取设备是否支持进行投屏。
     */
    boolean getSupportCast();

    /**
     * 功能：设置设备是否支持进行投屏。
     */
    void setSupportCast(boolean supportCast);

    /**
     * 功能：判断设备当前是否处于投屏状态。
     */
    boolean isCasting();

    /**
     * 功能：开始退出投屏
     */
    void stopCast(boolean isBack, boolean force);

    /**
     * 功能：点击图片或视频，执行跳转投屏设备列表页面
     * @param activity 活动
     * @param request 请求
     */
    void startDevicesListActivityForResult(@NotNull Activity activity, int request);
}
