package com.oplus.gallery.framework.abilities.editing.session;

import com.oplus.gallery.framework.abilities.editing.context.IAvConfig;
import com.oplus.gallery.framework.abilities.editing.editor.IAvEditor;
import com.oplus.gallery.framework.abilities.editing.effect.IAvEffectManager;
import com.oplus.gallery.framework.abilities.editing.misc.CommandList;
import com.oplus.gallery.framework.abilities.editing.misc.ExecutingResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * An editing session that bundles its id, configuration, editor and effect manager. From Java,
 * reconfigure takes a Function1 that fills in a SessionConfigScope and returns Unit.INSTANCE.
 */
public interface IEditingSession {
    /**
     * 会话编号
     */
    int getSessionId();

    /**
     * 编辑器配置
     */
    @NotNull
    IAvConfig getConfig();

    /**
     * 编辑器
     */
    @NotNull
    IAvEditor getEditor();

    /**
     * 特效管理器
     */
    @NotNull
    IAvEffectManager getEffectManager();

    /**
     * 重置会话编辑配置
     *
     * @param configure 配置定义体
     */
    void reconfigure(@NotNull Function1<? super SessionConfigScope, Unit> configure);

    /**
     * 执行特效列表
     */
    @NotNull
    ExecutingResult executeCommandList(@NotNull CommandList commands);

    /**
     * 导出特效列表
     */
    @NotNull
    CommandList exportCommandList();
}
