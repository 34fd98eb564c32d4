/*
 * Turns lists of MediaIdEntry into comma-joined id strings and counts the entries whose mediaId is
 * positive; each method streams the list once in its given order.
 */
package com.oplus.gallery.framework.abilities.search.utils

import com.oplus.gallery.business_lib.model.data.base.entry.MediaIdEntry
import com.oplus.gallery.foundation.util.ext.isNullOrEmpty
import java.util.stream.Collectors

object SearchUtils {

    /**
     * 将多个 [MediaIdEntry.mediaId] 拼成 "1,2,3" 形式
     */
    @JvmStatic
    fun mediaIdListToStr(mediaIdEntryList: List<MediaIdEntry>): String {
        if (mediaIdEntryList.isNullOrEmpty()) return ""
        // Entries with a mediaId of zero or below are dropped before joining, so mediaIds 3, 0, 7
        // give "3,7".
        return mediaIdEntryList.stream()
            .filter { it.mediaId > 0 }
            .map{ it.mediaId.toString() }
            .collect(Collectors.joining(","))
    }

    /**
     * 将多个 [MediaIdEntry.galleryId] 拼成 "1,2,3" 形式
     */
    @JvmStatic
    fun galleryIdListToStr(mediaIdEntryList: List<MediaIdEntry>): String {
        if (mediaIdEntryList.isNullOrEmpty()) return ""
        // Unlike the mediaId variant, no galleryId is filtered out, so every entry contributes one
        // value.
        return mediaIdEntryList.stream().map{ it.galleryId.toString() }.collect(Collectors.joining(","))
    }

    /**
     * 统计 [MediaIdEntry.mediaId] 大于 0 的条目数
     */
    @JvmStatic
    fun getLocalCountFromEntryList(mediaIdEntryList: List<MediaIdEntry>): Int =
        mediaIdEntryList.stream().filter { it.mediaId > 0 }.count().toInt()

}
