/*
 * Default OnLoadingListener that logs loading errors under the tag "OnLoadingListenerImpl" and
 * leaves the finish and icon callbacks empty, so an open subclass overrides only the callbacks it
 * needs.
 */
package com.oplus.gallery.videoeditorpage.resource.listener

import com.oplus.gallery.foundation.util.debug.GLog

open class OnLoadingListenerImpl<T> : OnLoadingListener<T> {
    override fun onLoadingError(errorCode: Int) {
        GLog.e("OnLoadingListenerImpl", "onLoadingError $errorCode")
    }

    override fun onLoadingFinish(
        errorCode: Int,
        retList: MutableList<out T>?
    ) {
    }

    override fun onIconDownloadError(errorCode: Int, item: T) {

    }

    override fun onIconDownloadFinish(item: T) {
    }

    companion object
}
