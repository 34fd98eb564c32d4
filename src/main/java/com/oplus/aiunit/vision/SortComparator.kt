/*
 * Puts items with larger looked-up times first, or hands the comparison to a time-entity
 * collection. The type expected of source depends on kind. Because source and both items are cast
 * on every compare call, a mismatched type fails only once sorting starts.
 */
package com.oplus.aiunit.vision

import android.util.Pair
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import com.oplus.gallery.foundation.database.album.entry.CoverItem

// kind 0: 按封面时间排序相册条目；kind 1: 按封面拍摄时间排序图集；其他: 时间实体比较
        class SortComparator(
            private val source: Any?,
            private val kind: Int,
        ) : Comparator<Any?> {
            @Suppress("UNCHECKED_CAST")
            private fun compareByQueryPosition(a: Pair<*, *>, b: Pair<*, *>): Int {
                return (source as TimeNerCollection).compareByQueryPosition(a as Pair<String, Boolean>, b as Pair<String, Boolean>)
            }

            /**
             * Entries missing from the map or mapped to null sort last. For covers with times 100
             * and 200, the 200 entry comes first, because the result compares coverItem2's time to
             * coverItem1's.
             */
            private fun sortAlbumEntriesForPhone(a: AlbumEntry, b: AlbumEntry): Int {
                val map = source as Map<AlbumEntry, CoverItem?>
                val coverItem1 = map[a]
                val coverItem2 = map[b]
                return when {
                    // This branch catches two null covers and also two equal cover items, so both
                    // cases tie.
                    coverItem1 == coverItem2 -> 0
                    coverItem1 == null -> 1
                    coverItem2 != null -> coverItem2.getCoverTime().compareTo(coverItem1.getCoverTime())
                    else -> -1
                }
            }

            private fun sortAlbumSetEntries(a: MediaSet, b: MediaSet): Int {
                val AlbumSetSortDataManager = source as Map<MediaSet, MediaItem?>
                val dataA = AlbumSetSortDataManager[a]
                val dataB = AlbumSetSortDataManager[b]
                return when {
                    // Here only two nulls count as equal. Two non-null items with the same
                    // dateTakenInMs still tie, because compareTo returns 0 for them.
                    dataA == null && dataB == null -> 0
                    dataA == null -> 1
                    dataB != null -> dataB.dateTakenInMs.compareTo(dataA.dateTakenInMs)
                    else -> -1
                }
            }

            override fun compare(p1: Any?, p2: Any?): Int {
                return when (kind) {
                    0 -> sortAlbumEntriesForPhone(p1 as AlbumEntry, p2 as AlbumEntry)
                    1 -> sortAlbumSetEntries(p1 as MediaSet, p2 as MediaSet)
                    else -> compareByQueryPosition(p1 as Pair<*, *>, p2 as Pair<*, *>)
                }
            }
        }
