/*
 * State of one AI unit plugin, keyed by pluginId: its validity, update and download checks are
 * functions, so each invocation can return a fresh answer, and sync must run on a worker thread.
 */
package com.oplus.gallery.framework.abilities.download

import android.content.Context
import androidx.annotation.WorkerThread

interface IAIUnitPluginState {
    /**
     * ID
     */
    val pluginId: AIUnitPluginID

    /**
     * 校验插件是否可用
     */
    val isStateValid: () -> Boolean

    /**
     * 插件是否是可更新状态
     */
    val updatable: () -> Boolean

    /**
     * 插件是否可下载
     */
    val downloadable: () -> Boolean

    /**
     * 状态变更通知的ID
     */
    val stateChangId: String

    /**
     * 更新时间戳配置的ID
     */
    val updateTimeStampConfigId: String

    /**
     * 子线程执行
     */
    @WorkerThread
    fun sync(context: Context)
}
