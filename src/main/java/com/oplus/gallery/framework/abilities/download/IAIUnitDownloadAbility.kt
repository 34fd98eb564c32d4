package com.oplus.gallery.framework.abilities.download

import android.content.Context

/**
 * AI 能力插件下载功能。
 *
 * 使用流程：
 * 1. 调用 [registerListener] 注册 detectId 对应的下载监听；
 * 2. 调用 [startDownload] 开始下载；
 * 3. 调用 [unregisterListener] 取消监听。
 */
internal interface IAIUnitDownloadAbility : AutoCloseable {

    /**
     * 按需请求 AIUnit 配置
     */
    fun requestAIUnitConfigIfNeed(context: Context)

    /**
     * 注册 detectId 对应的下载监听
     */
    fun registerListener(context: Context, detectId: String, listener: AIUnitDownloadListener)

    /**
     * 对应[registerListener]方法
     */
    fun unregisterListener(detectId: String)

    /**
     * 开始下载插件
     */
    fun startDownload(
        context: Context,
        pluginState: IAIUnitPluginState,
        downloadWord: AIUnitDownloadWord?,
        isForce: Boolean,
        isSilent: Boolean,
        listener: AIUnitDownloadListener? = null,
    )

    /**
     * 注册下载全局状态变化监听。
     */
    fun registerDownloadStateListener(context: Context, listener: (Boolean) -> Unit)

    /**
     * 取消注册全局下载状态变化监听。
     */
    fun unregisterDownloadStateListener(listener: (Boolean) -> Unit)

    /**
     * 查询下载状态。
     */
    fun queryDownloadState(context: Context, detectId: String, callback: (Int?, Long?) -> Unit)

    /**
     * 主动更新下载状态。
     */
    fun updateDownloadState(context: Context)
}
