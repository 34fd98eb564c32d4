/*
 * Callback that ignores its Boolean argument and asks the section to hide the integration UI, then
 * the seamless transition.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection

class IntegrationUiHideCallback(private val section: PhotoContainerSection) : (Boolean?) -> Unit {
    override fun invoke(value: Boolean?) {
        section.tryToHideIntegrationUITransition()
        section.tryToHideSeamlessTransition()
    }
}
