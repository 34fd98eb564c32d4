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
            // Runs only if the context is a GalleryApplication that provides the ability; use
            // closes it afterwards.
            it.updateBlockingConfig(app, "is_agree_ai_unit_privacy")
        }
}
