/*
 * Reports a photo's finished loading to the camera over IPC from a coroutine. The suspend lambda
 * ignores its scope and passes a NotifyLoadingCompletedAction, built from the captured media id,
 * rendering status and timestamp, to GTrace.trace under a fixed label. The action resolves the
 * gallery application from the page's application context, gets the IPC ability and sends the
 * notification with a configured media count.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.ipc.IIPCAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel
import com.oplus.gallery.photopager.PhotoSlot
import kotlinx.coroutines.CoroutineScope

class NotifyLoadingCompletedCoroutine(
    private val model: PhotoPageManagementViewModel,
    private val triggerMediaId: Int,
    private val newStatus: PhotoSlot.RenderingStatus,
    private val timeStamp: Long,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The label names the view model's notify step, so this work can be found under that name
        // in traces.
        GTrace.trace(
            "PhotoPageManagementViewModel.notifyPhotoLoadingCompleted",
            NotifyLoadingCompletedAction(
                model = model,
                triggerMediaId = triggerMediaId,
                newStatus = newStatus,
                timeStamp = timeStamp,
            )
        )
    }
}

/**
 * Tells the camera over IPC that the photo finished loading; the IPC ability is closed afterwards.
 */
class NotifyLoadingCompletedAction(
    private val model: PhotoPageManagementViewModel,
    private val triggerMediaId: Int,
    private val newStatus: PhotoSlot.RenderingStatus,
    private val timeStamp: Long,
) : () -> Unit {

    override fun invoke() {
        // The as? cast yields null for any other application type, and then nothing is sent.
        val application = model.pageViewModel.context.applicationContext as? GalleryApplication
        // A null ability also skips sending; use closes the ability even when the camera call
        // throws.
        application?.getAppAbility(IIPCAbility::class.java)?.use { ability ->
            val mediaCount = ConfigAbilityWrapper.getInt("gallery_media_count", -1)
            // The media count is read with -1 as the default passed for gallery_media_count, and
            // the rendering status is sent as its string form.
            ability.callCamera.notifyPhotoLoadingCompleted(
                model.pageViewModel.context,
                triggerMediaId,
                newStatus.toString(),
                timeStamp,
                mediaCount
            )
        }
    }
}
