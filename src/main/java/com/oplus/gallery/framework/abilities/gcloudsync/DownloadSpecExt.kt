/*
 * Classifies download specs: thumbnail and compressed copies count as cache, original files do
 * not.
 */
package com.oplus.gallery.framework.abilities.gcloudsync

import com.oplus.gallery.business_lib.cloud.DownloadSpec

/**
 * 是否是缓存类型.
 */
val DownloadSpec.isCache: Boolean
    get() = when (this) {
        DownloadSpec.ORIGIN -> false
        DownloadSpec.THUMB, DownloadSpec.COMPRESSED -> true
    }
