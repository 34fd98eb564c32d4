/*
 * Tells the camera, through the app's IPC ability, that the user is leaving the gallery, and
 * records the step as a trace section.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.ipc.IIPCAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.viewmodel.bridge.GalleryLifecycleListener

fun GalleryLifecycleListener.notifyExitingGallery() {
    GTrace.trace("GalleryLifecycleListener.notifyExitingGallery") {
        // Runs only if the camera was notified earlier. If the context is not a GalleryApplication
        // or the ability is missing, the IPC call is skipped, and use closes the ability after the
        // call.
        if (cameraNotified) {
            (application.applicationContext as? GalleryApplication)?.getAppAbility(IIPCAbility::class.java)?.use { ipcAbility ->
                ipcAbility.callCamera.notifyExitingGallery(application)
            }
            // The flag is cleared whether or not the IPC call ran, so each earlier notification
            // leads to at most one exit notice.
            cameraNotified = false
        }
    }
}
