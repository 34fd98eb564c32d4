/*
 * Asks the camera, through the app's IPC ability, to start the cshot page for a media id and group
 * id. The request runs inside a trace section and after a debug log.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.ipc.IIPCAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuCShotActionRule

class NotifyCShotJob(
    private val rule: PhotoMenuCShotActionRule,
    private val meidaId: Int,
    private val groupId: Long,
) {
    suspend fun run() {
        GTrace.trace("PhotoMenuCShotActionRule.notifyClickCShot") {
            GLog.d("PhotoMenuCShotActionRule") { "[notifyClickCShot] notify clickCShot, meidaId: $meidaId, groupId: $groupId" }
            // Only a GalleryApplication context provides getAppAbility. With any other application
            // context, or when no IPC ability is returned, nothing is notified.
            val appContext = rule.viewModel.context.applicationContext
            if (appContext is GalleryApplication) {
                appContext.getAppAbility(IIPCAbility::class.java)?.use {
                    it.callCamera.notifyStartCShotPage(rule.viewModel.context, meidaId, groupId)
                }
            }
        }
    }
}
