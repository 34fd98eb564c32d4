/*
 * Coroutine body for an AIRepairVM that sets its operating view state in two steps and then drops
 * the VM's repair job reference.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** From class: AIRepairVM */
internal class AIRepairVisibilityCoroutine(
  vm: AIRepairVM,
) : suspend (CoroutineScope) -> Unit {
  private val `$vm`: AIRepairVM

  init {
    `$vm` = vm
  }

  override suspend fun invoke(scope: CoroutineScope) {
    `$vm`.updateOperatingViewState(true, false)
    // The second state update follows 300 ms later.
    delay(300L)
    `$vm`.updateOperatingViewState(true, true)
    `$vm`.repairJob = null
  }


}
