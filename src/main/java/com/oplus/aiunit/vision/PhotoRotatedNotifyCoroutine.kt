/*
 * Suspendable action that, inside a named trace section, reports a photo's media id and new
 * rotation through the camera call interface of the IPC ability, using the page view model's
 * context.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.ipc.IIPCAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel
import kotlinx.coroutines.CoroutineScope

class PhotoRotatedNotifyCoroutine(
    private val model: PhotoPageManagementViewModel,
    private val newItem: PhotoItemViewData
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        GTrace.trace("PhotoPageManagementViewModel.notifyPhotoRotated") {
            // The ability is looked up only when the application context is a GalleryApplication;
            // otherwise it is null, the use block is skipped and nothing is sent.
            val ability = (model.pageViewModel.context.applicationContext as? GalleryApplication)
                ?.getAppAbility(IIPCAbility::class.java)
            ability?.use {
                it.callCamera.notifyPhotoRotated(
                    model.pageViewModel.context,
                    newItem.mediaId,
                    newItem.rotation
                )
            }
        }
    }
}
