/*
 * Keeps a private keyword table in the repository in step with the latest keyword cache, and feeds
 * the same keywords to query completion. On construction it loads all stored rows into an
 * in-memory list and registers them, together with the custom entity dictionary, with
 * CompletionQueryHelper. Each onDataChanged stores the new cache and calls saveKeywordCacheToDb.
 * That method flattens the cache into typed entries, re-registers them for completion, then diffs
 * them against the in-memory list to insert new rows and delete stale ones. The list is updated
 * after each repository write, so the next diff starts from what was written.
 */
package com.oplus.andes.photos.kit.search.common

import com.oplus.andes.photos.kit.search.common.DataObserver.Operation
import com.oplus.andes.photos.kit.search.data.AndesKeywordCache
import com.oplus.andes.photos.kit.search.data.PrivateData
import com.oplus.andes.photos.kit.search.db.model.PrivateEntry
import com.oplus.andes.photos.kit.search.db.repository.AndesPrivateRepository
import com.oplus.andes.photos.kit.search.query.CompletionQueryHelper
import com.oplus.andes.photos.kit.utils.EntityDictLoader
import com.oplus.andes.photos.kit.utils.LogUtil
import java.util.concurrent.CopyOnWriteArrayList

class KeywordCacheObserver(internal val repository: AndesPrivateRepository) : DataObserver<Any> {
    /**
     * Most recent cache; while it is null, saveKeywordCacheToDb only logs a warning and returns
     * without touching the repository.
     */
    @JvmField var keywordCache: AndesKeywordCache? = null
    /**
     * Mirror of the stored rows and the baseline for each diff; a copy-on-write list, so iterating
     * it sees a snapshot even if it changes meanwhile.
     */
    private val entries : MutableList<PrivateEntry> = CopyOnWriteArrayList()

    init {
        entries.addAll(repository.getAll())
        // The cast requires copyFromEntries to return an ArrayList, otherwise a ClassCastException
        // is thrown; entity dictionary entries are appended after the stored ones.
        CompletionQueryHelper.registerEntries((PrivateData.copyFromEntries(entries) as ArrayList<PrivateData>).apply{
            addAll(EntityDictLoader.loadEntityDictDir(ConfigManager.INSTANCE.getConfigProvider().customEntityDict))
        })
    }

    fun saveKeywordCacheToDb() {
        val keywordCache = keywordCache ?: run {
            LogUtil.w("KeywordCacheDataObserve", "[saveKeywordCacheToDB] failed, mKeywordCache == null.")
            return
        }

        val privateSet: MutableSet<PrivateEntry> = HashSet() // 临时存放以保存的keyword
        // Years and months use the same string as both key and name.
        keywordCache.yearList?.forEach { year ->
            privateSet.add(PrivateEntry(null, "year", year.toString(), year.toString()))
        }
        keywordCache.monthList?.forEach { month ->
            privateSet.add(PrivateEntry(null, "month", month.toString(), month.toString()))
        }
        keywordCache.personKeywordMap?.forEach { personId ->
            personId.value?.let { name ->
                privateSet.add(PrivateEntry(null, "person", personId.key.toString(), name))
            }
        }
        keywordCache.addressSet?.forEach { addressArray ->
            val types =
                arrayOf("country", "province", "city", "district", "street")
            // Index 0 is skipped and index i maps to types[i - 1], so a 6-element array yields
            // country through street, while a longer one would run past the end of types.
            for (i in 1 until addressArray.size) {
                addressArray[i]?.let { value ->
                    privateSet.add(PrivateEntry(null, types[i - 1], value, value))
                }
            }
        }
        // Only festivals with a non-null value are kept, and the festival key serves as both key
        // and name.
        keywordCache.festivalMap?.forEach { festivalMap ->
            if (festivalMap.value != null) {
                privateSet.add(PrivateEntry(null, "festival", festivalMap.key, festivalMap.key))
            }
        }
        // A null album set is only logged; the other keyword types are still saved.
        val albumEntrySet = keywordCache.albumEntrySet ?: run {
            LogUtil.w("KeywordCacheDataObserve", "[buildAlbumEntry] failed, mKeywordCache.getAlbumEntrySet() == null.")
            null
        }
        albumEntrySet?.forEach {
            val bucket_id = StringBuilder()
            if (it.mType == 0) {
                // For ids [3, 7] this builds "3,7," and the trailing comma is then dropped; an
                // empty id list would make deleteCharAt(-1) throw.
                val idArray = it.mBucketIdList
                for (j in idArray.indices) {
                    bucket_id.append(idArray[j]).append(",")
                }
                bucket_id.deleteCharAt(bucket_id.length - 1) // 将分类相册的bucket_id字符串转换为“0,1,2”形式，且最后一个字符不是“,”
                privateSet.add(PrivateEntry(null, "album", bucket_id.toString(), it.mBucketName))
            } else {
                // 其他相册类型，按类型记录，相册名同时作为key和name
                val mBucketName = it.mBucketName
                privateSet.add(
                    PrivateEntry(
                        null,
                        when (it.mType) {
                            2 -> "video_album"
                            8 -> "portrait_blur_album"
                            4 -> "recycle_album"
                            5 -> "enhance_text_album"
                            else -> "other_album"
                        },
                        mBucketName,
                        mBucketName
                    )
                )
            }
        }
        // Each name under a label id becomes its own entry, all sharing that id as key.
        keywordCache.labelIdToNameMap?.forEach { labelMap ->
            labelMap.value?.forEach { value ->
                privateSet.add(PrivateEntry(null, "label", labelMap.key.toString(), value))
            }
        }
        keywordCache.memoriesAlbumSet?.forEach { value ->
            privateSet.add(PrivateEntry(null, "memories", value.mMemoriesId.toString(), value.mMemoriesName))
        }

        val pickEntries = ArrayList(privateSet)
        // Registered before the diff below, because the filter removes matched items from
        // pickEntries and would leave only the new ones.
        CompletionQueryHelper.registerEntries((PrivateData.copyFromEntries(pickEntries) as ArrayList<PrivateData>).apply{
            addAll(EntityDictLoader.loadEntityDictDir(ConfigManager.INSTANCE.getConfigProvider().customEntityDict))
        })

        // 已存在的条目从待插入列表中移除，不再出现且已入库的条目待删除
        val deleteEntries =
            entries.filter { entry ->
                val entryRemoved = pickEntries.remove(entry)
                // remove both tests membership and strips the match, so afterwards pickEntries
                // holds only unstored entries; stored {A,B} and new {B,C} leave pickEntries {C}
                // and deleteEntries {A}.
                if (entryRemoved) {
                    false
                } else {
                    // Unmatched entries without a database id are not deleted.
                    entry.id != null
                }
            }

        if (repository != null) {
            // Insertion depends on the built set, not on pickEntries, so insertAll may receive an
            // empty list when every entry was already stored.
            if (privateSet.isNotEmpty()) {
                repository.insertAll(pickEntries)
                entries.addAll(pickEntries)
            }
            if (!deleteEntries.isNullOrEmpty()) {
                // Rows are deleted one by one, then dropped from the mirror so the next diff does
                // not try them again.
                deleteEntries.forEach { privateEntry ->
                    repository.delete(privateEntry)
                }
                entries.removeAll(deleteEntries)
            }
        }
    }

    override fun onDataChanged(data: Any, operation: Operation) {
        // Any data other than an AndesKeywordCache throws a ClassCastException here.
        keywordCache = data as AndesKeywordCache
        saveKeywordCacheToDb()
    }
}
