/*
 * Groups an editor, its effect manager and its config under one sessionId; reconfigure passes the
 * caller's block a SessionConfigScope to change that config, while effects move in and out as
 * CommandList objects, run through executeCommandList, which returns an ExecutingResult, and read
 * back through exportCommandList.
 */
package com.oplus.gallery.framework.abilities.editing.session

import com.oplus.gallery.framework.abilities.editing.context.IAvConfig
import com.oplus.gallery.framework.abilities.editing.editor.IAvEditor
import com.oplus.gallery.framework.abilities.editing.effect.IAvEffectManager
import com.oplus.gallery.framework.abilities.editing.misc.CommandList
import com.oplus.gallery.framework.abilities.editing.misc.ExecutingResult

interface IEditingSession {
    /**
     * 会话编号
     */
    val sessionId: Int

    /**
     * 编辑器配置
     */
    val config: IAvConfig

    /**
     * 编辑器
     */
    val editor: IAvEditor

    /**
     * 特效管理器
     */
    val effectManager: IAvEffectManager

    /**
     * 重置会话编辑配置
     *
     * @param configure 配置定义体
     */
    fun reconfigure(configure: (SessionConfigScope) -> Unit)

    /**
     * 执行特效列表
     */
    fun executeCommandList(commands: CommandList): ExecutingResult

    /**
     * 导出特效列表
     */
    fun exportCommandList(): CommandList
}
