/*
 * Resumes a suspended Boolean continuation at most once, sharing a BooleanRef so that later
 * callbacks are only logged as illegal.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.pagecontainer.PageManagementVM

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

internal class ComponentSupportCallback(
  private val isResumed: Ref.BooleanRef,
  private val vm: PageManagementVM,
  private val continuation: Continuation<in Boolean>,
) : (Boolean) -> Unit {
  override fun invoke(it: Boolean) {
    GLog.d("PageManagementVM", 3, ContinuableLog(it))
    if (isResumed.element) {
      GLog.w("PageManagementVM", 3, ResumedCallbackLog)
    } else {
      // A second resume throws IllegalStateException; runCatching swallows any throw and the flag
      // is still set, so no later callback retries.
      runCatching { continuation.resume(it) }
      isResumed.element = true
    }
  }
}
