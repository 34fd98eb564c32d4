/*
 * Function object that passes the optional Set<Path> callback unchanged to the fragment's
 * downloadOriginalPhoto, so that call can go wherever a function type is expected.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.sharepage.SendMediaFragment

class DownloadOriginalPhotoReference(private val fragment: SendMediaFragment) : (((Set<Path>) -> Unit)?) -> Unit {
    override fun invoke(executeIfLcmNeedDownloadsOriginalPhoto: ((Set<Path>) -> Unit)?) {
        fragment.downloadOriginalPhoto(executeIfLcmNeedDownloadsOriginalPhoto)
    }
}
