/*
 * Callbacks that report how a plugin download and install is going: progress as byte counts, then
 * download done, installing, installed, pending, cancel states, failure with an error code, and a
 * size-over-threshold signal. DefaultImpls gives a static no-op for every callback, taking the
 * listener as its first argument, so an implementation can forward the callbacks it does not care
 * about.
 */
package com.oplus.gallery.foundation.arch.plugin.install;

import org.jetbrains.annotations.NotNull;

/**
 * 插件下载安装的监听器
 */
public interface IPluginInstallListener {

    /**
     * 插件下载中时回调
     */
    void onDownloading(long downloadedBytes, long totalBytes);

    /**
     * 插件下载完成时回调
     */
    void onDownloaded();

    /**
     * 插件安装中时回调
     */
    void onInstalling();

    /**
     * 插件安装完成时回调
     */
    void onInstalled();

    /**
     * 插件下载取消中时回调
     */
    void onCanceling();

    /**
     * 插件下载已取消时回调
     */
    void onCancelled();

    /**
     * 插件安装等待中时回调
     */
    void onInstallPending();

    /**
     * 插件下载失败时回调
     */
    void onFailed(int errorCode);

    /**
     * 下载大小超过阈值时回调
     */
    void onDownloadSizeAboveThreshold();

    /**
     * 各回调的默认空实现
     */
    final class DefaultImpls {
        /**
         * Each method in DefaultImpls is empty and ignores its listener argument, so forwarding to
         * it has no side effect.
         */
        public static void onCanceling(@NotNull IPluginInstallListener listener) {
        }

        public static void onCancelled(@NotNull IPluginInstallListener listener) {
        }

        public static void onDownloadSizeAboveThreshold(@NotNull IPluginInstallListener listener) {
        }

        public static void onDownloaded(@NotNull IPluginInstallListener listener) {
        }

        /**
         * Both byte counts are dropped here; no relation between downloadedBytes and totalBytes is
         * checked.
         */
        public static void onDownloading(@NotNull IPluginInstallListener listener, long downloadedBytes, long totalBytes) {
        }

        /**
         * The error code is ignored; its possible values are not defined in this file.
         */
        public static void onFailed(@NotNull IPluginInstallListener listener, int errorCode) {
        }

        public static void onInstallPending(@NotNull IPluginInstallListener listener) {
        }

        public static void onInstalled(@NotNull IPluginInstallListener listener) {
        }

        public static void onInstalling(@NotNull IPluginInstallListener listener) {
        }
    }
}
