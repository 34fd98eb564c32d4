/*
 * Calling the object rereads this boolean property every time, passing false as default when
 * queried.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/** 仅用于内部测试跳过各种条件限制 */
internal object GCloudForceFull : () -> Boolean by {
    GallerySystemProperties.getBoolean("debug.gcloud.force.full", false)
}
