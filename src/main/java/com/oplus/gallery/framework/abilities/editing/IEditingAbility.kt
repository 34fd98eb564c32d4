/*
 * Declares the entry point for editing sessions. A session is created from an optional EGL
 * context, an algorithm bootstrap config, a result callback and a configuration block, and is
 * later found or closed by its integer id. The ability is AutoCloseable, so it can be closed as a
 * whole.
 */
package com.oplus.gallery.framework.abilities.editing

import com.oplus.gallery.framework.abilities.editing.bootstrap.IAlgoBootstrapConfig
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.session.IEditingSession
import com.oplus.gallery.framework.abilities.editing.session.SessionConfigScope
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLContext

/**
 * 编辑能力，负责创建、查找和关闭编辑会话
 */
interface IEditingAbility : AutoCloseable {
    /**
     * By default there is no shared EGL context, the bootstrap config is empty, and the result
     * callback ignores every state. onConfigure comes last so it can be passed as a trailing
     * lambda.
     */
    fun createSession(
        eglContext: EGLContext = EGL10.EGL_NO_CONTEXT,
        config: IAlgoBootstrapConfig = emptyAlgoBootstrapConfig(),
        onResult: (EditorResultState) -> Unit = { _ -> },
        onConfigure: SessionConfigScope.() -> Unit
    ): IEditingSession

    fun findSession(id: Int): IEditingSession?

    fun closeSession(id: Int)
}

/** 未指定算法启动配置时使用的空配置 */
private fun emptyAlgoBootstrapConfig(): IAlgoBootstrapConfig = object : IAlgoBootstrapConfig {
    override fun onSetupAdd(): Map<AvEffect, String> = emptyMap()
    override fun onSetupRemove(): Set<AvEffect> = emptySet()
    override fun onSetupUpdate(): Map<AvEffect, String> = emptyMap()
}
