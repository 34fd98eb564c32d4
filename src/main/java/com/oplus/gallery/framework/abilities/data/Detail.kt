/*
 * Carries a data set's version, total count and extras. A value of -1 in either number marks it
 * invalid, as INVALID_DETAIL does.
 */
package com.oplus.gallery.framework.abilities.data

import android.os.Bundle
import com.oplus.gallery.framework.annotation.GalleryApp

@GalleryApp
data class Detail(
    val version: Long,
    val totalCount: Int,
    val extras: Bundle,
) {

    fun isInvalid() = version == -1L || totalCount == -1

    override fun toString(): String =
        "Detail(version=$version, totalCount=$totalCount, extras=$extras)"

    companion object {
        val INVALID_DETAIL = Detail(-1, -1, Bundle())
    }
}
