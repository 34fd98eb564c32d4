/*
 * Finds albums whose bucket name matches a search query and turns them into completion entries.
 * complete reads the album set from the shared keyword cache, reloads it synchronously when it is
 * empty, and filters names through a SearchClassifier built for the query. queryComplete then maps
 * each match to a QueryCompletionEntry.
 */
package com.oplus.gallery.framework.abilities.search.completion

import android.content.Context

import com.oplus.andes.photos.kit.search.data.QueryCompletionEntry
import com.oplus.gallery.business_lib.model.data.base.entry.AlbumEntry
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.search.cache.KeywordCacheManager
import com.oplus.gallery.framework.abilities.search.utils.SearchClassifier

/**
 * The [AlbumCompletion] class is responsible for suggesting album entries.
 */
class AlbumCompletion(
  context: Context,
  private val keywordCacheManager: KeywordCacheManager
) : BaseCompletionAbility(context, keywordCacheManager) {

  companion object {
    private const val TAG = "Search.AlbumCompletion"
  }

  /**
   * BaseCompletionAbility maps this value to search type 4 for the classifier and bases equals and
   * hashCode on it.
   */
  override fun getCompletionType(): Int {
    // Completion type of albums
    return 6
  }

  fun complete(query: String): List<AlbumEntry> {
    GTrace.traceBegin("Album.complete")
    val startTime = System.currentTimeMillis()
    var albumEntrySet = keywordCache.albumEntrySet
    // A set that is still empty after the reload goes on and yields an empty list; only a null set
    // returns early.
    if (albumEntrySet.isNullOrEmpty()) {
      keywordCacheManager.updateAlbumSetCache()
      albumEntrySet = keywordCache.albumEntrySet
    }
    if (albumEntrySet == null) {
      GLog.d(TAG, "[complete] query:$query, albumEntrySet is null")
      GTrace.traceEnd()
      return emptyList()
    }
    val completions = mutableListOf<AlbumEntry>()
    val classifier: SearchClassifier = buildClassifier(query)
    for (album in albumEntrySet) {
      val bucketName = album.bucketName
      // An album without a name can never match, so it is skipped.
      if (bucketName.isNullOrEmpty()) {
        continue
      }
      // Only the name is lowercased; the query reaches the classifier unchanged.
      val albumName: String = bucketName.lowercase()
      if (classifier.contains(albumName, query)) {
        completions.add(album)
      }
    }
    GLog.d(TAG, "[complete] costTime:${GLog.getTime(startTime)}")
    GTrace.traceEnd()
    return completions
  }

  override fun queryComplete(query: String): List<QueryCompletionEntry> {
    val albumList = complete(query)
    GLog.d(TAG, "[queryComplete] query:$query, completeAlbums:${albumList.map { it.bucketName }}")
    val queryCompletionEntries = mutableListOf<QueryCompletionEntry>()
    for (album in albumList) {
      // Map the album type to the completion entry type
      val querySuggestionType = when (album.type) {
        2 -> 32
        8 -> 128
        4 -> 64
        5 -> 80
        else -> 16
      }

      val entryText = album.bucketName
      // For example, bucket ids [3, 7] become "3,7" as the completion value.
      val completionValue = album.bucketIdList.joinToString(",")
      queryCompletionEntries.add(
        QueryCompletionEntry(
          entryText,
          querySuggestionType,
          completionValue,
          query
        )
      )
    }
    return queryCompletionEntries
  }
}
