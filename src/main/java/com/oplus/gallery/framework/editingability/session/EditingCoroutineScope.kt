/*
 * Supplies the coroutine context for an editing session: coroutines named after TAG run on
 * Dispatchers.pipelineSession under a SupervisorJob, so one failing child does not cancel its
 * siblings, with loggingExceptionHandler also added to the context.
 */
package com.oplus.gallery.framework.editingability.session

import com.oplus.gallery.standard_lib.app.loggingExceptionHandler
import com.oplus.gallery.standard_lib.app.pipelineSession
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * 编辑会话协程域
 */
class EditingCoroutineScope : IEditingCoroutineScope {

    override val coroutineContext: CoroutineContext =
        CoroutineName(TAG) +
                Dispatchers.pipelineSession +
                SupervisorJob() +
                loggingExceptionHandler

    companion object {
        private const val TAG = "EditingCoroutineScope"
    }
}
