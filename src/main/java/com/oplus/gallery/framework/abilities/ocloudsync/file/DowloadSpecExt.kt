/*
 * Tells whether a download spec is kept as cache; only THUMB is.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.file

import com.oplus.gallery.business_lib.cloud.DownloadSpec

/**
 * The when lists every DownloadSpec constant, so adding a constant makes this stop compiling until
 * it is handled.
 */
fun DownloadSpec.isCache() = when (this) {
    DownloadSpec.THUMB -> true
    DownloadSpec.COMPRESSED -> false
    DownloadSpec.ORIGIN -> false
}
