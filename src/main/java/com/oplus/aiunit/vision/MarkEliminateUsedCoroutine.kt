/*
 * Records that AI eliminate has been used, but only while the config flag ai_eliminate_has_used
 * reads false. It asks the application's settings ability to set the flag and then closes that
 * ability through use.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.eliminate.EliminateVM
import kotlinx.coroutines.CoroutineScope

class MarkEliminateUsedCoroutine(val vm: EliminateVM) {
    suspend operator fun invoke(scope: CoroutineScope) {
        if (!ConfigAbilityWrapper.getBoolean("ai_eliminate_has_used", false)) {
            // If the context is not a GalleryApplication, nothing is recorded.
            val application = vm.app.applicationContext as? GalleryApplication
            application?.getAppAbility(ISettingsAbility::class.java)?.use {
                it.setIsAIEliminateUsed(true)
            }
        }
    }
}
