package com.oplus.gallery.framework.abilities.search.completion

import android.content.Context

import com.oplus.andes.photos.kit.search.ability.ICompletionAbility
import com.oplus.gallery.framework.abilities.search.cache.KeywordCache
import com.oplus.gallery.framework.abilities.search.cache.KeywordCacheManager
import com.oplus.gallery.framework.abilities.search.utils.SearchClassifier

/**
 * A base class for completion-related tasks within the search ability.
 */
abstract class BaseCompletionAbility(private val context: Context, keywordCacheManager: KeywordCacheManager) : ICompletionAbility {
  /**
   * Taken once at construction; later calls reuse this instance.
   */
  val keywordCache: KeywordCache = keywordCacheManager.keywordCache

  /**
   * A fresh classifier is built per query, classified with the search type derived from
   * getCompletionType.
   */
  open fun buildClassifier(query: String): SearchClassifier {
    val classifier = SearchClassifier(context)
    classifier.classify(query, getSearchType())
    classifier.setKeywordCache(keywordCache)
    return classifier
  }

  /**
   * Equal whenever completion types match, regardless of context or cache.
   */
  override fun equals(other: Any?): Boolean {
    return other is BaseCompletionAbility && other.getCompletionType() == getCompletionType()
  }

  /**
   * Maps the completion type to the search type used by the classifier.
   */
  fun getSearchType(): Int {
    // Types 1 and 2 share search type 16; any unlisted type gives -1.
    return when (getCompletionType()) {
      1 -> 16
      2 -> 16
      3 -> 32
      4 -> 8
      5 -> 2
      6 -> 4
      7 -> 1024
      else -> -1
    }
  }

  override fun hashCode(): Int {
    // Derived from the completion type alone, matching equals.
    return getCompletionType().hashCode()
  }
}
