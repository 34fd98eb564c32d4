/*
 * Wraps the view-model extension that writes the AI Unit privacy-agreement setting so it can be
 * launched as a coroutine block. Nothing is written when the application context is not a
 * GalleryApplication or the settings ability is absent.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.component.ComponentVM
import kotlinx.coroutines.CoroutineScope

/**
 * 同步更新AI Unit隐私同意配置
 */
internal fun ComponentVM.agreeAiUnitPrivacy(): suspend CoroutineScope.() -> Unit = {
    (app.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)
        ?.use {
            // The use block closes the ability after the blocking update returns, even if the
            // update throws.
            it.updateBlockingConfig(app, "is_agree_ai_unit_privacy")
        }
}

/** The coroutine block that callers launch (block = AiUnitPrivacyAgreeCoroutine(...)); completion is the decompiled continuation argument, null. */
class AiUnitPrivacyAgreeCoroutine(private val vm: ComponentVM, @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>? = null) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * A new lambda is built on each invoke, so the context and ability lookup happen at run time,
     * not at construction.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope): Unit = vm.agreeAiUnitPrivacy().invoke(scope)
}
