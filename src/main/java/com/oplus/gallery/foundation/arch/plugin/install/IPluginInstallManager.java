/*
 * A contract for installing, cancelling, uninstalling and querying plugins. The install call
 * returns an int session id, and cancelInstall expects that same id back. Progress reaches callers
 * through listeners registered here. An installation may also need a system confirmation dialog,
 * which is started from an Activity with a request code.
 */
package com.oplus.gallery.foundation.arch.plugin.install;

import android.app.Activity;
import android.content.IntentSender;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * 插件下载安装管理
 */
public interface IPluginInstallManager {

    /**
     * Session id -1 is reserved as invalid. The same value is repeated in Companion, so the two
     * constants must change together.
     */
    int INVALID_SESSION_ID = -1;

    /**
     * 下载安装的入口
     */
    int install(@NotNull final PluginInstallRequest installRequest);

    /**
     * 卸载插件
     *
     * @param pluginNames 要卸载的插件列表
     */
    void uninstall(@NotNull final List<String> pluginNames);

    /**
     * 取消插件下载
     *
     * @param sessionId 插件下载时返回的sessionId
     */
    void cancelInstall(final int sessionId);

    /**
     * 注册安装状态监听器
     */
    void registerListener(@NotNull final IPluginInstallListener listener);

    /**
     * 移除安装状态监听器
     */
    void unregisterListener(@NotNull final IPluginInstallListener listener);

    /**
     * 获取当前已安装的插件列表
     */
    @NotNull
    Set<String> getInstalledPlugins();

    /**
     * 检查指定插件是否已安装
     *
     * @param pluginName 插件名称
     * @return true表示插件已安装，false表示未安装
     */
    boolean isInstalled(@NotNull final String pluginName);

    /**
     * 开启系统插件安装确认对话框
     *
     * @param context     当前 Activity
     * @param requestCode 请求码，用于识别对话框结果
     */
    void startConfirmationDialogForResult(@NotNull final Activity context, final int requestCode) throws IntentSender.SendIntentException;

    /**
     * 伴生对象实例
     */
    @NotNull
    Companion INSTANCE = Companion.INSTANCE;

    /**
     * 伴生类
     */
    final class Companion {

        /**
         * Mirrors the interface-level INVALID_SESSION_ID for callers that go through Companion.
         */
        public static final int INVALID_SESSION_ID = -1;

        /**
         * This is the only Companion instance, because the constructor is private. The interface's
         * INSTANCE field points to this same object.
         */
        public static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }
}
