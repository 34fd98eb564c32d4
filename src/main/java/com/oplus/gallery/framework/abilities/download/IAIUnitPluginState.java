package com.oplus.gallery.framework.abilities.download;

import android.content.Context;

import androidx.annotation.WorkerThread;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

/**
 * The validity, updatable and downloadable checks are returned as functions, so they are evaluated
 * each time they are invoked. sync must run off the main thread.
 */
public interface IAIUnitPluginState {
    /**
     * ID
     */
    @NotNull
    AIUnitPluginID getPluginId();

    /**
     * 校验插件是否可用
     */
    @NotNull
    Function0<Boolean> isStateValid();

    /**
     * 插件是否是可更新状态
     */
    @NotNull
    Function0<Boolean> getUpdatable();

    /**
     * 插件是否可下载
     */
    @NotNull
    Function0<Boolean> getDownloadable();

    /**
     * 状态变更通知的ID
     */
    @NotNull
    String getStateChangId();

    /**
     * 更新时间戳配置的ID
     */
    @NotNull
    String getUpdateTimeStampConfigId();

    /**
     * 子线程执行
     */
    @WorkerThread
    void sync(@NotNull Context context);
}
