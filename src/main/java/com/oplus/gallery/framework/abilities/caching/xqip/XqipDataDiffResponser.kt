/*
 * Turns batches of local media inserts and updates into a partial XQIP cache refresh limited to
 * the months those items were taken in. The timeline album model for the all-XQIP path, with
 * is_positive_order false, is created once in the constructor and reused.
 * responseToLocalMediaChange collects yyyyMM keys from the changed rows; if any were found, it
 * asks the caching ability to prepare memory and disk cache for just those time nodes against that
 * model. Batches holding only other operation types, or rows without a valid datetaken, trigger
 * nothing.
 */
package com.oplus.gallery.framework.abilities.caching.xqip

import android.content.ContentValues
import android.os.Bundle
import com.oplus.appability.IAbilityBus
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.foundation.database.trigger.operator.OperationType
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.caching.StorageType
import com.oplus.gallery.framework.abilities.caching.options.CachePrepareOptions
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import java.lang.ref.WeakReference

class XqipDataDiffResponser(
    private val abilityBus: IAbilityBus
) {
    companion object {}

    /**
     * This field keeps a strong reference, so the WeakReference handed to the prepare options
     * stays reachable for the life of this object.
     */
    private val albumModel: BaseModel<MediaItem>

    init {
        val params = Bundle().apply {
            putString("path_str", SourceConstants.Local.PATH_ALBUM_XQIP_ALL.toString())
            putInt("mode", 3)
            putBoolean("is_positive_order", false)
        }
        albumModel = DataRepository.getAlbumModel(
            "/Local/TimelineAlbum",
            params
        )
    }

    fun responseToLocalMediaChange(batchMap: Map<out OperationType?, List<Pair<ContentValues?, ContentValues?>>?>) {
        // Collect all affected timeNode
        val yearMonthDateSet = hashSetOf<String>()
        // Only INSERT_LOCAL and UPDATE_LOCAL entries count; other operation types, including null
        // keys, are skipped.
        batchMap.forEach { (operation, contentValues) ->
            if (operation == OperationType.INSERT_LOCAL || operation == OperationType.UPDATE_LOCAL) {
                contentValues?.forEach {
                    // datetaken is read from the first ContentValues of each pair. A null first
                    // value or a missing key gives null, and the row is skipped.
                    val dateTaken = it.first?.getAsLong("datetaken")
                    // Timestamps that fail validateMillisTime, and formatting errors mapped to an
                    // empty string, are both dropped by the isNullOrEmpty check below.
                    val yearMonthDate = dateTaken
                        ?.takeIf { ts -> TimeUtils.validateMillisTime(ts) }
                        ?.let { ts ->
                            runCatching {
                                TimeUtils.getYearMonthDayDate(ts, "yyyyMM")
                            }.getOrDefault("")
                        }
                    if (!yearMonthDate.isNullOrEmpty()) {
                        // The set removes duplicates, so many changes in one month add only one
                        // time node.
                        yearMonthDateSet.add(yearMonthDate)
                    }
                }
            }
        }
        GLog.d(
            "XqipDataDiffResponser",
            msgBlock = {
                "onLocalMediaChanged collect yearMonthDateSet=$yearMonthDateSet"
            }
        )
        // Nothing is prepared when no month was collected, e.g. for a batch that holds only
        // deletes.
        if (yearMonthDateSet.isNotEmpty()) {
            abilityBus.requireAbility(ICachingAbility::class.java)?.use {
                val params = Bundle().apply {
                    putString("path_str", SourceConstants.Local.PATH_ALBUM_XQIP_ALL.toString())
                    putInt("mode", 3)
                    putBoolean("is_positive_order", false)
                }
                DataRepository.getAlbumModel(
                    "/Local/TimelineAlbum",
                    params
                )
                // Prepares cache for the album model built in init, limited to the collected time
                // nodes, into both memory and disk. A missing ability or a null xqipCache skips
                // this silently.
                it.xqipCache?.startPrepareCache(
                    path = "XQIP-PART-DISK",
                    prepareOptions = CachePrepareOptions(
                        model = WeakReference(albumModel),
                        timeNodeSet = yearMonthDateSet,
                        storageType = StorageType.MEMORY_AND_DISK
                    )
                )
            }
        }
    }
}
