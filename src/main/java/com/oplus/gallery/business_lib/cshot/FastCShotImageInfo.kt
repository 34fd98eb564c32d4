/*
 * Holds a media id with optional path, tag flags and capture time.
 */
package com.oplus.gallery.business_lib.cshot

data class FastCShotImageInfo(val mediaId: Long, val filePath: String?, val tagFlags: Int?, val dateTaken: Long?)
