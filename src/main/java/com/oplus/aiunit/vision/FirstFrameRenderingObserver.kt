/*
 * Observer for first-frame rendering status. On each update it asks the container section to try
 * hiding the integration UI transition, then the seamless transition, and only the second call
 * gets the status.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel

class FirstFrameRenderingObserver(private val section: PhotoContainerSection) : Function1<PhotoPageManagementViewModel.FirstFrameRenderingStatus, Unit> {
    override fun invoke(firstFrameRenderingStatus: PhotoPageManagementViewModel.FirstFrameRenderingStatus): Unit {
        section.tryToHideIntegrationUITransition()
        section.tryToHideSeamlessTransition(firstFrameRenderingStatus)
    }
}
