/*
 * Builds, only when invoked, the share-load failure message for a load refused because the
 * AllPicture album is shielded, tagged with the key.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingLoadKey

internal class ShareShieldAllPictureLog(
    private val key: PhotoPagingLoadKey,
) : () -> String? {
    override fun invoke(): String? {
        return "[loadDataFromShare] load failed , tmp shield AllPicture album , key : $key"
    }
}
