/*
 * Exposes the editing ability by forwarding every call to one SessionManager built from the given
 * context. Session creation, lookup and closing therefore all share that manager's state. close
 * shuts down the whole manager, while closeSession acts on a single id.
 */
package com.oplus.gallery.framework.editingability

import android.content.Context
import com.oplus.appability.AbsAppAbility
import com.oplus.gallery.framework.abilities.editing.IEditingAbility
import com.oplus.gallery.framework.abilities.editing.bootstrap.IAlgoBootstrapConfig
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.editing.session.IEditingSession
import com.oplus.gallery.framework.abilities.editing.session.SessionConfigScope
import com.oplus.gallery.framework.editingability.session.SessionManager
import javax.microedition.khronos.egl.EGLContext

internal class EditingAbilityImpl(
    context: Context
) : AbsAppAbility(), IEditingAbility {

    private val sessionManager = SessionManager(context)

    /**
     * Returns this object, so callers reaching the ability through its domain get the instance
     * that owns the session manager.
     */
    override val domainInstance: IEditingAbility = this

    override fun close() {
        sessionManager.close()
    }

    override fun closeSession(sessionId: Int) {
        sessionManager.closeSession(sessionId)
    }

    override fun createSession(
        eglContext: EGLContext,
        algoBootstrapConfig: IAlgoBootstrapConfig,
        sessionEditingState: (EditorResultState) -> Unit,
        configScope: SessionConfigScope.() -> Unit
    ): IEditingSession {
        // All four arguments reach the manager unchanged, and it decides how the session is built
        // and when the state callback fires.
        return sessionManager.createSession(
            eglContext, algoBootstrapConfig, sessionEditingState, configScope
        )
    }

    override fun findSession(sessionId: Int): IEditingSession? {
        // May be null when the manager holds no session for the id.
        return sessionManager.findSession(sessionId)
    }

}
