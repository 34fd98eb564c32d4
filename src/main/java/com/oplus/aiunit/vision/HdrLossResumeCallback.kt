/*
 * Turns a callback that answers whether to continue after an HDR loss warning into a resume of a
 * suspended coroutine, passing that answer along. A shared Ref.BooleanRef records whether the
 * continuation was already resumed, so every callback made for one continuation has to share the
 * same flag.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.pagecontainer.PageManagementVM
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

class HdrLossResumeCallback(
    private val isResumed: Ref.BooleanRef,
    private val viewModel: PageManagementVM,
    private val continuation: Continuation<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(isContinuable: Boolean) {
        GLog.d("PageManagementVM", 3) { "warnHDRLossAfterEditing: isContinuable = $isContinuable" }
        // The continuation may only be resumed once; later callbacks are only logged.
        if (isResumed.element.not()) {
            // runCatching swallows any exception from resume, such as the IllegalStateException a
            // continuation throws when it has already been resumed elsewhere, so this callback
            // never throws.
            runCatching { continuation.resume(isContinuable) }
            // The flag is set even when resume threw, so a failed resume is never tried again.
            isResumed.element = true
        } else {
            GLog.w(
                "PageManagementVM",
                3
            ) { "warnHDRLossAfterEditing: continuation is resumed, illegal callback." }
        }
    }

}
