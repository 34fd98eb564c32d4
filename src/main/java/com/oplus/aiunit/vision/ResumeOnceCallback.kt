package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.pagecontainer.PageManagementVM
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

/**
 * isResumed lives in a shared Ref, so the caller and this callback read the same flag. This keeps
 * the continuation from being resumed more than once.
 */
class ResumeOnceCallback(
    private val isResumed: Ref.BooleanRef,
    private val pageManagementVM: PageManagementVM,
    private val continuation: Continuation<Boolean>
) : (Boolean) -> Unit {
    class ContinuableLogMessage(private val isContinuable: Boolean) : () -> String? {
        /** Returns the log message telling whether the check is continuable.
         *
         * @return The log message.
         */
        override fun invoke() : String? {
            return "checkSupportabilityExceptComponent: isContinuable = $isContinuable"
        }
    }

    object ResumedCallbackWarning : () -> String? {
        /** Returns the warning logged when the callback arrives after the continuation was already resumed.
         *
         * @return The warning message.
         */
        override fun invoke(): String? {
            return "checkSupportabilityExceptComponent: continuation is resumed, illegal callback."
        }
    }

    /** Logs the check result and resumes the continuation once; later calls only log a warning.
     *
     * @param isContinuable A boolean value indicating whether the check is continuable.
     */
    override fun invoke(isContinuable: Boolean) {
        GLog.d("PageManagementVM", 3, ContinuableLogMessage(isContinuable))
        if (!this@ResumeOnceCallback.isResumed.element) {
            try {
                // A continuation may be resumed only once, and a second resume throws
                // IllegalStateException, so the flag guards this call.
                this@ResumeOnceCallback.continuation.resumeWith(Result.success(isContinuable))
                Result.success(Unit)
            } catch (e: Throwable) {
                // A throw from resumeWith is caught and dropped, and the flag below is still set.
                Result.failure<Unit>(e)
            }
            // This is set even when the resume threw, so every later call only logs the warning.
            this@ResumeOnceCallback.isResumed.element = true
        } else {
            GLog.w("PageManagementVM", 3, ResumedCallbackWarning)
        }
    }
}
