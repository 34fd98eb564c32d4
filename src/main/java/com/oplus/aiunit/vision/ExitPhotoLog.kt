/*
 * Builds the scheduleExitingPhoto log text, asking the rule for hasIntegrationUITransition each
 * time it is invoked, not at construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuLaunchGalleryActionRule

class ExitPhotoLog(
    private val rule: PhotoMenuLaunchGalleryActionRule
) : () -> String {
    override fun invoke(): String {
        return "[scheduleExitingPhoto] shouldDelayExitingPhoto=" +
                "${rule.hasIntegrationUITransition()}"
    }
}
