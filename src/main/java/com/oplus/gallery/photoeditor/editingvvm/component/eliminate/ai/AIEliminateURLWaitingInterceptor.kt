/*
 * Points the shared AIUnit URL waiting step at the AI eliminate detect name and at the same
 * ai_eliminate_detect_state key that the queuing interceptor reads.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.eliminate.ai

import android.content.Context

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.photoeditor.editingvvm.component.aiunit.AIUnitURLWaitingInterceptor

/**
 * The interceptor of url waiting for AI eliminate.
 */
class AIEliminateURLWaitingInterceptor(context: Context, updateUI: (NotificationAction) -> Unit) :
    AIUnitURLWaitingInterceptor(context, updateUI) {
    override val detectName: String = "aigc_sdinpainting"

    /**
     * Read from config on every access, unlike the queuing interceptor, which caches its value for
     * its lifetime.
     */
    override val state: Int
        get() = ConfigAbilityWrapper.getInt("ai_eliminate_detect_state")
}
