/*
 * Turns the message codes posted by SearchContentObserver into task bit masks and passes the same
 * mask to both the keyword and the recommendation cache managers, on the looper it is built with.
 */
package com.oplus.gallery.framework.abilities.search.cache

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.oplus.gallery.foundation.util.debug.GLog

/**
 * [SuggestionCacheHandler] Class is used to handle the updating of suggestion caches on the given looper.
 */
class SuggestionCacheHandler(
  private val keywordCacheManager: KeywordCacheManager,
  private val searchRecommendCacheManager: RecommendCacheManager,
  looper: Looper
) : Handler(looper) {

  /**
   * Single-bit flags that callers can OR together; TASK_ALL is -1, so every bit is set.
   */
  companion object {
    const val TASK_ALL = -1
    const val TASK_DATE = 1
    const val TASK_LABEL = 1 shl 1
    const val TASK_PERSON = 1 shl 3
    const val TASK_ALBUM = 1 shl 2
    const val TASK_LOCATION = 1 shl 4
    const val TASK_MEMORIES = 1 shl 5
  }

  /**
   * Codes without their own case, such as CODE_ALBUM_LOCALE or NO_MATCH, refresh everything.
   */
  override fun handleMessage(message: Message) {
    when (message.what) {
      SearchContentObserver.CODE_FACE -> {
        updateCaches(TASK_PERSON)
      }
      SearchContentObserver.CODE_LABEL -> {
        updateCaches(TASK_LABEL)
      }
      SearchContentObserver.CODE_BACKGROUND_COLLECT -> {
        updateCaches(TASK_ALL)
      }
      SearchContentObserver.CODE_MEMORY -> {
        updateCaches(TASK_MEMORIES)
      }
      SearchContentObserver.CODE_ALBUM_NAME -> {
        updateCaches(TASK_ALBUM)
      }
      else -> {
        updateCaches(TASK_ALL)
      }
    }
  }

  /**
   * Runs synchronously on the handler's thread and updates the keyword cache before the
   * recommendations.
   */
  private fun updateCaches(taskMask: Int) {
    GLog.d("Search.SuggestionCacheHandler", "[updateCache] taskMask:$taskMask")
    keywordCacheManager.updateCache(taskMask)
    searchRecommendCacheManager.updateCache(taskMask)
  }
}
