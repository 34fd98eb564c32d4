/*
 * Resumes a suspended Boolean continuation with the first value it receives. Later calls are
 * ignored with a warning. A shared Ref.BooleanRef acts as the guard.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.pagecontainer.PageManagementVM
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

/**
 * 恢复协程的回调。
 * 需要对协程仅被恢复一次进行防护。
 */
internal class PhotoPageResumeCallback(
    private val isResumed: Ref.BooleanRef,
    private val viewModel: PageManagementVM,
    private val continuation: Continuation<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(isContinuable: Boolean) {
        GLog.d(TAG, 3) { "warnOliveLossAfterEditing: isContinuable = $isContinuable" }
        if (isResumed.element.not()) {
            // A failure from resume is swallowed, but the flag below is still set, so a failed
            // resume is not tried again.
            runCatching {
                continuation.resume(isContinuable)
            }
            isResumed.element = true
        } else {
            GLog.w(TAG, 3, OliveLossResumedLog)
        }
    }

    private companion object {
        private const val TAG = "PageManagementVM"
    }
}
