/*
 * Waits the given delay, then asks the application's settings ability to update its blocking
 * config for three privacy and detection keys, and then runs the caller's block on the UI
 * dispatcher. If the context is not a GalleryApplication or no ability is returned, the settings
 * update is skipped silently, but the block still runs.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairVM
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Updates the AI repair blocking configuration after a delay, then runs the block on the UI dispatcher.
 */
class DelayedRepairConfigUpdate(
    private val delayMillis: Long,
    private val vm: AIRepairVM,
    private val block: () -> Unit,
) {

    suspend fun run() {
        delay(delayMillis)
        (vm.app.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
            it.updateBlockingConfig(
                vm.app,
                "is_agree_ai_unit_privacy",
                "ai_repair_de_blur_detect_state",
                "ai_repair_de_reflection_detect_state",
            )
        }
        // This step runs only after the settings update has returned, because run suspends through
        // each step in order.
        withContext(Dispatchers.UI) { MainBlockRunner(block).run() }
    }

    private class MainBlockRunner(private val block: () -> Unit) {
        suspend fun run() = block()
    }
}
