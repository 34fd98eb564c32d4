/*
 * Keeps the live editing sessions of the gallery's editing ability. createSession builds an
 * EditingSession from the caller's EGL context, local algo config and callbacks plus the shared
 * global config, and gives it an id from idGenerator. It then stores the session in sessions under
 * that id. findSession and closeSession look sessions up by that id, and closeSession also removes
 * them.
 */
package com.oplus.gallery.framework.editingability.session

import android.app.Application
import android.content.Context
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.generator.IntIncrementGenerator
import com.oplus.gallery.framework.abilities.editing.IEditingAbility
import com.oplus.gallery.framework.abilities.editing.bootstrap.IAlgoBootstrapConfig
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.editing.session.IEditingSession
import com.oplus.gallery.framework.abilities.editing.session.SessionConfigScope
import com.oplus.gallery.framework.editingability.bootstrap.GlobalAlgoBootstrapConfig
import com.oplus.gallery.framework.editingability.util.warn
import com.oplus.tbluniformeditor.common.LogUtil
import java.util.concurrent.ConcurrentHashMap
import javax.microedition.khronos.egl.EGLContext

/**
 * 编辑服务会话管理者
 *
 * @param context Context to be set for creating session.
 * @param globalAlgoBootstrapConfig Algo configurations.
 */
class SessionManager(
    private val context: Context,
    private val globalAlgoBootstrapConfig: IAlgoBootstrapConfig = GlobalAlgoBootstrapConfig()
) : IEditingAbility {
    companion object {
        private const val TAG = "SessionManager"
    }

    /**
     * Maps session id to session. An entry is added by createSession and dropped only by
     * closeSession; the concurrent map allows lookups from several threads.
     */
    private val sessions = ConcurrentHashMap<Int, IEditingSessionCloseable>()

    private val idGenerator = IntIncrementGenerator()

    private val priorityDispatching by lazy { PriorityDispatching() }

    private val resourcingStrategy by lazy { ResourcingStrategy() }

    /**
     * The LogUtil level changes only when GProperty.DEBUG is set; otherwise the library's default
     * level stays.
     */
    init {
        if (GProperty.DEBUG) {
            LogUtil.setLogLevel(40)
        }
    }

    /**
     * context must be an Application, or the cast throws ClassCastException before any session or
     * id is made.
     */
    override fun createSession(
        eglContext: EGLContext,
        algoBootstrapConfig: IAlgoBootstrapConfig,
        sessionEditingState: (EditorResultState) -> Unit,
        configScope: SessionConfigScope.() -> Unit
    ): IEditingSession = EditingSession(
        application = context as Application,
        sessionEditingState = sessionEditingState,
        localAlgoBootstrapConfig = algoBootstrapConfig,
        globalAlgoBootstrapConfig = this.globalAlgoBootstrapConfig,
        configScope = configScope,
        sessionId = idGenerator.generatorId(),
        eglContext = eglContext
    ).also {
        sessions[it.sessionId] = it
    }

    /**
     * The session is closed before it is removed, so findSession still returns it while close
     * runs. An unknown or already closed id only logs a warning.
     */
    override fun closeSession(sessionId: Int) {
        sessions[sessionId]?.let {
            it.close()
            sessions.remove(sessionId)
        } ?: GLog.warn(TAG) { "[closeSession] , close session error, invalid sessionId !" }
    }

    /**
     * Returns null for ids never created or already closed.
     */
    override fun findSession(sessionId: Int): IEditingSession? = sessions[sessionId]

    override fun close() {
    }
}
