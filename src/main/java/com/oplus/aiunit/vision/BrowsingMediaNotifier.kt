/*
 * Coroutine block that tells the camera, over the gallery's IPC ability, which media the photo
 * page is browsing, inside a trace section and after an info log. It sends a fixed no-focus state:
 * index -1, not scrolling, no adjacent items and not final, together with the timestamp given at
 * construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.ipc.IIPCAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel
import kotlinx.coroutines.CoroutineScope

class BrowsingMediaNotifier(
    private val model: PhotoPageManagementViewModel,
    private val time: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        GTrace.trace("PhotoPageManagementViewModel.notifyBrowsingMedia") {
            // These values are constants, so only the time changes from call to call.
            val mediaIndex: Int = -1
            val isScrolling: Boolean = false
            val adjacent: ArrayList<Int> = arrayListOf()
            val isBrowsingFinal: Boolean = false
            // After logging, the call is skipped when the application context is not a
            // GalleryApplication or the ability is unavailable; use closes the ability after the
            // call.
            GLog.i("PhotoPageManagementViewModel") {
                "[notifyBrowsingMedia] notify browsing media, focusMediaId: -1, isBrowsingFinal: false, adjacent: arrayListOf, isBrowsing: false"
            }
            (model.pageViewModel.context.applicationContext as? GalleryApplication)
                ?.getAppAbility(IIPCAbility::class.java)
                ?.use { it.callCamera.notifyBrowsingMedia(model.pageViewModel.context, mediaIndex, isScrolling, adjacent, isBrowsingFinal, time) }
        }
    }
}
