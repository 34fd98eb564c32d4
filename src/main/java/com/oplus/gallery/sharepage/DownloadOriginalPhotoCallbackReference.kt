/*
 * Adapts the fragment's downloadOriginalPhoto into a function value that takes a nullable success
 * callback; @JvmSuppressWildcards keeps the Set<Path> parameter free of wildcards in the Java
 * signature.
 */
package com.oplus.gallery.sharepage

import com.oplus.gallery.business_lib.model.data.base.Path

internal class DownloadOriginalPhotoCallbackReference(private val receiver: SendMediaFragment) :
    (((Set<@JvmSuppressWildcards Path>) -> Unit)?) -> Unit {
    override fun invoke(successCallback: ((Set<@JvmSuppressWildcards Path>) -> Unit)?) {
        receiver.downloadOriginalPhoto(successCallback)
    }
}
