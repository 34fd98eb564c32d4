/*
 * Prepares the camera for a return from the gallery, using the application's IPC ability with the
 * page's context.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

import com.oplus.gallery.framework.abilities.ipc.IIPCAbility
import com.oplus.gallery.framework.app.GalleryApplication

private class CallCameraReturnAction(
    val viewModel: PhotoPageManagementViewModel,
) : () -> Unit {
    override fun invoke() {
        (viewModel.pageViewModel.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IIPCAbility::class.java)
            ?.use {
                it.callCamera.prepareReturningFromGallery(viewModel.pageViewModel.context)
            }
    }
}
