/*
 * Makes one debug switch available as a () -> Boolean object, read by invoking it.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_IS_LIVE_PHOTO_SUPPORT_FILTER (system property debug.gallery.is.live.photo.support.filter).
 */
object IsLivePhotoSupportFilterProperty : () -> Boolean {

    /**
     * Every invoke re-reads the property rather than keeping a value, with false as the default.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.is.live.photo.support.filter", false)
}
