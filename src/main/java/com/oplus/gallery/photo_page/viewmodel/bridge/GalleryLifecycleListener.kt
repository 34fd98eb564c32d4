/*
 * Tells the camera, through the app's IPC ability, when the gallery comes to the foreground and
 * when it goes to the background. Both paths run as coroutines in AppScope on the SINGLE_UN_BUSY
 * dispatcher. They share cameraNotified: entering sets it, and leaving is sent only while it is
 * set, then clears it.
 */
package com.oplus.gallery.photo_page.viewmodel.bridge

import android.app.Application
import com.oplus.gallery.business_lib.model.data.fastcapture.FastCaptureUtils
import com.oplus.gallery.foundation.uikit.lifecycle.LifecycleListenerAdapter
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.ipc.IIPCAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GalleryLifecycleListener(val application: Application) : LifecycleListenerAdapter() {
    // Set once the camera has been told that the gallery is being entered.
    @Volatile
    var cameraNotified = false

    companion object Companion
    override fun onForeground() {
        notifyEnteringGallery()
    }

    override fun onBackground() {
        // Clearing the flag after the call stops a repeated background event from sending a second
        // exit.
        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            if (cameraNotified) {
                val appInstance = application.applicationContext as? GalleryApplication
                // use closes the ability once the call returns. A context that is not a
                // GalleryApplication skips the call.
                appInstance?.getAppAbility(IIPCAbility::class.java)?.use { ability ->
                    ability.callCamera.notifyExitingGallery(application)
                }
                cameraNotified = false
            }
        }
    }

    fun notifyEnteringGallery() {
        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            GTrace.trace("GalleryLifecycleListener.notifyEnteringGallery") {
                // The gallery is announced only while camera quick-path files exist.
                if (FastCaptureUtils.isCameraQuickPathExistFiles()) {
                    val appInstance = application.applicationContext as? GalleryApplication
                    appInstance?.getAppAbility(IIPCAbility::class.java)?.use { ability ->
                        ability.callCamera.notifyEnteringGallery(application)
                    }
                    cameraNotified = true
                }
            }
        }
    }
}
