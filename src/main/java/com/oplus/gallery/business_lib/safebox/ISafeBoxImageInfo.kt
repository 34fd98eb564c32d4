/*
 * Declares read-only properties of a safe box image: two flags, file length and five nullable
 * strings.
 */
package com.oplus.gallery.business_lib.safebox

interface ISafeBoxImageInfo {
    val isDeleted: Boolean

    val isMatched: Boolean

    val fileLength: Long

    val gid: String?

    val source: String?

    val path: String?

    val md5: String?
}
