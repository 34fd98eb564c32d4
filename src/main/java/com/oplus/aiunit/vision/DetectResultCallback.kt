/*
 * Forwards a detecting result to a suspended coroutine at most once, logging each result it
 * receives. The shared BooleanRef records whether the continuation has already been resumed, so
 * any later result only produces a warning instead of a second resume.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectingResult
import com.oplus.gallery.photoeditor.editingvvm.pagecontainer.PageManagementVM
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

class DetectResultCallback(
    private val isResumed: Ref.BooleanRef,
    private val vm: PageManagementVM,
    private val continuation: Continuation<DetectingResult>
) : (DetectingResult) -> Unit {
    override fun invoke(detectingResult: DetectingResult) {
        GLog.d(
            "PageManagementVM",
            3,
            DetectingResultLog(detectingResult)
        )
        // A Continuation may be resumed only once, so the shared flag stops later results from
        // calling resumeWith again.
        if (!this.isResumed.element) {
            runCatching {
                this.continuation.resumeWith(Result.success(detectingResult))
            }
            // The flag is set even when resumeWith threw, since runCatching swallows that failure.
            this.isResumed.element = true
        } else {
            GLog.w(
                "PageManagementVM",
                3,
                ContinuationResumedLog
            )
        }
    }
}
