package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.framework.abilities.data.ShareSession

/**
 * Lazy log message describing that shared payload is null.
 */
internal class SharePayloadNullLogMessage(
    private val key: PhotoDataLoadingViewModel.PhotoPagingLoadKey,
    private val session: ShareSession
) : () -> String? {

    /**
     * Build share-payload-null message text.
     */
    override fun invoke(): String? {
        // Here session is non-null and only its payload was null, so the session is logged to show
        // which one lacked it.
        return StringBuilder().append("[loadDataFromShare] load failed , cause payload is null , key : ")
            .append(key).append(" , session : ").append(session).toString()
    }
}
