/*
 * Pairs a cached file with the DownloadSpec it belongs to.
 */
package com.oplus.gallery.business_lib.cloud

import com.oplus.gallery.standard_lib.file.File

data class CacheFile(val file: File, val downloadSpec: DownloadSpec)
