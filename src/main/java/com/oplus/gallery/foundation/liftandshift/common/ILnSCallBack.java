package com.oplus.gallery.foundation.liftandshift.common;

import com.oplus.gallery.foundation.liftandshift.data.LaunchParams;

import org.jetbrains.annotations.NotNull;

/**
 * 定义回调函数的接口
 */
public interface ILnSCallBack {

    /**
     * 传递启动结果信息
     *
     * @param success true启动成功，false启动失败
     */
    public void onLaunchResultState(boolean success);

    /**
     * 启动结果页
     *
     * @param launchParams 启动参数 {@link LaunchParams}
     */
    public void launchLnsResultPage(@NotNull LaunchParams launchParams);
}
