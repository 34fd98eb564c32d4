/*
 * Refreshes the olive cover UI. It calls showSetCoverTips(false, true) only when asked to, then
 * notifies the UI state channel with a COVER bean and updates the recommend views.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.olive.OliveBeanId
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveSection
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveUiBean

class OliveCoverTipsUpdater(
    private val needUpdateSetCoverTips: Boolean,
    private val section: OliveSection,
) {
    operator fun invoke() {
        if (needUpdateSetCoverTips) {
            section.showSetCoverTips(false, true)
        }
        // Skipped silently when the section has no UI state channel.
        section.uiStateChannel?.notify(OliveUiBean(OliveBeanId.COVER))
        section.updateRecommendViews(true)
    }
}
