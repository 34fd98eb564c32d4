/*
 * Resumes a suspended Boolean continuation with true the first time it runs. A shared BooleanRef
 * makes every later call only log a warning.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.pagecontainer.PageManagementVM
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

class WatermarkResumeAction(
    private val isResumed: Ref.BooleanRef,
    private val pageManagementVM: PageManagementVM,
    private val continuation: Continuation<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (!isResumed.element) {
            // resume throws if the continuation was already resumed, and runCatching absorbs that.
            // The flag below is set in both cases.
            runCatching { continuation.resume(true) }
            isResumed.element = true
        } else {
            GLog.w(
                "PageManagementVM",
                3,
                WatermarkResumeIllegalLog
            )
        }
    }
}
