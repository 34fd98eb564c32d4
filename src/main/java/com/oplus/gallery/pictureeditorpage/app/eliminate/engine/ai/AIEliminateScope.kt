/*
 * Coroutine scope for AI elimination work that forwards all GL-scope members to the wrapped
 * glScope.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

import com.oplus.gallery.pictureeditorpage.frame.processor.IEditorGLScope
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.loggingExceptionHandler

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class AIEliminateScope(glScope: IEditorGLScope) : IAIEliminateScope,
    IEditorGLScope by glScope {
    /**
     * Runs on the CPU dispatcher; the SupervisorJob keeps one failed child from cancelling its
     * siblings, and the handler logs uncaught failures.
     */
    override val coroutineContext: CoroutineContext =
        CoroutineName("IAIEliminateScope") + Dispatchers.CPU + SupervisorJob() + loggingExceptionHandler

    companion object
}
