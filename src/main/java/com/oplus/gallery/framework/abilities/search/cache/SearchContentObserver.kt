/*
 * Listens to the search-related content uris and turns each change notification into a delayed,
 * de-duplicated message on a main-looper handler that refreshes the suggestion caches. register
 * and unregister toggle the registered flag, and onChange drops notifications while that flag is
 * false. onChange picks the delay: zero for uris marked through setChangedImmediately, and four
 * seconds in the foreground. In the background it updates only when an access package is pending,
 * and skips the update otherwise. When a background update finds the keyword cache not yet loaded,
 * the observer subscribes to the Bus so that onDictionaryLoaded can refresh the label names once.
 */
package com.oplus.gallery.framework.abilities.search.cache

import android.content.ContentResolver
import android.content.UriMatcher
import android.database.ContentObserver
import android.net.Uri
import android.os.Looper
import android.text.TextUtils

import com.oplus.gallery.bus_lib.Bus
import com.oplus.gallery.bus_lib.annotations.Subscribe
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.search.permission.AccessPackageManager
import com.oplus.gallery.standard_lib.app.AppScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * [SearchContentObserver] Implementation of [ContentObserver] that observes the search related content uris
 * and schedules updates of the suggestion caches.
 */
class SearchContentObserver(
  val keywordCacheManager: KeywordCacheManager,
  searchRecommendCacheManager: RecommendCacheManager
) : ContentObserver(null) {

  /**
   * Maps each observed uri to the message code the handler switches on; the image, video and
   * background-collect uris share one code.
   */
  private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
  private val suggestionCacheHandler = SuggestionCacheHandler(keywordCacheManager, searchRecommendCacheManager, Looper.getMainLooper())

  /**
   * One-shot markers: a uri added by setChangedImmediately is removed by the next onChange for it,
   * which then posts its message with no delay.
   */
  private val changedUris = mutableSetOf<Uri>()

  private var registered = false

  init {
    uriMatcher.addURI(SearchSuggestionProviderUtil.LOCAL_FACE_URI.authority, SearchSuggestionProviderUtil.LOCAL_FACE_URI.path, CODE_FACE)
    uriMatcher.addURI(SearchSuggestionProviderUtil.LOCAL_IMAGE_URI.authority, SearchSuggestionProviderUtil.LOCAL_IMAGE_URI.path, CODE_BACKGROUND_COLLECT)
    uriMatcher.addURI(SearchSuggestionProviderUtil.LOCAL_VIDEO_URI.authority, SearchSuggestionProviderUtil.LOCAL_VIDEO_URI.path, CODE_BACKGROUND_COLLECT)
    uriMatcher.addURI(SearchSuggestionProviderUtil.LOCAL_LABEL_URI.authority, SearchSuggestionProviderUtil.LOCAL_LABEL_URI.path, CODE_LABEL)
    uriMatcher.addURI(SearchSuggestionProviderUtil.BACKGROUND_COLLECT_URI.authority, SearchSuggestionProviderUtil.BACKGROUND_COLLECT_URI.path, CODE_BACKGROUND_COLLECT)
    uriMatcher.addURI(SearchSuggestionProviderUtil.LOCAL_MEMORIES_URI.authority, SearchSuggestionProviderUtil.LOCAL_MEMORIES_URI.path, CODE_MEMORY)
    uriMatcher.addURI(SearchSuggestionProviderUtil.LOCAL_ALBUM_NAME_URI.authority, SearchSuggestionProviderUtil.LOCAL_ALBUM_NAME_URI.path, CODE_ALBUM_NAME)
    uriMatcher.addURI(SearchSuggestionProviderUtil.LOCALE_CHANGE_RECOMMEND_UPDATING_URI.authority, SearchSuggestionProviderUtil.LOCALE_CHANGE_RECOMMEND_UPDATING_URI.path, CODE_ALBUM_LOCALE)
  }

  override fun onChange(selfChange: Boolean, uri: Uri?) {
    super.onChange(selfChange, uri)
    GLog.v(TAG, "[onChange], uri is $uri; isRunningForeground : ${ActivityLifecycle.isRunningForeground()}")
    if (!registered) {
      GLog.v(TAG, "[onChange], enabledObserver false")
      return
    }

    // A uri not added in init yields UriMatcher.NO_MATCH (-1), which the handler treats as a full
    // update.
    val uriCode = uriMatcher.match(uri)
    var delay = DEFAULT_DELAY_MILLIS
    if (changedUris.remove(uri)) {
      delay = 0
    } else if (!ActivityLifecycle.isRunningForeground()) {
      var backgroundEnable = false
      val accessPackageSize = AccessPackageManager.getAccessPackagesSize()
      if (accessPackageSize > 0) {
        val packageName = AccessPackageManager.removeAccessPackage(accessPackageSize - 1)
        val foreground = ActivityLifecycle.isRunningForeground()
        GLog.d(TAG, "[backgroundEnable] packageName = $packageName; foreground = $foreground")
        backgroundEnable = !TextUtils.isEmpty(packageName) && !foreground
      }
      if (!backgroundEnable) {
        delay = -1
      } else if (!keywordCacheManager.keywordCache.isKeywordCacheLoaded()) {
        // Subscribe so that onDictionaryLoaded runs after the dictionary reload, and post the
        // update at once instead of waiting.
        Bus.register(this, 0)
        delay = 0
      }
    }
    // Schedule the cache update for the matched uri code; a negative delay skips it
    if (delay >= 0) {
      // Removing any pending message for the same code first collapses bursts: changes at 0 s and
      // 3 s with the default delay give a single update at about 7 s.
      suggestionCacheHandler.removeMessages(uriCode)
      suggestionCacheHandler.sendEmptyMessageDelayed(uriCode, delay.toLong())
    }
  }

  /**
   * Reached only after onChange has subscribed; it refreshes the label-id-to-name cache off the
   * main thread and unsubscribes at once, so each subscription gives one refresh.
   */
  @Subscribe
  fun onDictionaryLoaded(msg: DataManager.ReloadMessage) {
    AppScope.launch(Dispatchers.IO) {
      keywordCacheManager.updateLabelIdToNameCache()
    }
    Bus.unregister(this)
  }

  /**
   * The flag makes a second call a no-op; descendants of each uri are observed too.
   */
  fun register(resolver: ContentResolver) {
    if (registered) {
      return
    }
    GLog.v(TAG, "[register] register media provider content observer")
    registered = true
    resolver.registerContentObserver(SearchSuggestionProviderUtil.LOCAL_IMAGE_URI, true, this)
    resolver.registerContentObserver(SearchSuggestionProviderUtil.LOCAL_VIDEO_URI, true, this)
    resolver.registerContentObserver(SearchSuggestionProviderUtil.LOCAL_FACE_URI, true, this)
    resolver.registerContentObserver(SearchSuggestionProviderUtil.LOCAL_LABEL_URI, true, this)
    resolver.registerContentObserver(SearchSuggestionProviderUtil.BACKGROUND_COLLECT_URI, true, this)
    resolver.registerContentObserver(SearchSuggestionProviderUtil.LOCAL_MEMORIES_URI, true, this)
    resolver.registerContentObserver(SearchSuggestionProviderUtil.LOCAL_ALBUM_NAME_URI, true, this)
    resolver.registerContentObserver(SearchSuggestionProviderUtil.LOCALE_CHANGE_RECOMMEND_UPDATING_URI, true, this)
  }

  fun setChangedImmediately(uri: Uri) {
    changedUris.add(uri)
  }

  /**
   * A single unregister call drops all eight uris; clearing the flag also makes onChange ignore
   * any notification that is still in flight.
   */
  fun unregister(resolver: ContentResolver) {
    if (!registered) {
      return
    }
    GLog.v(TAG, "[unregister] unregister media provider content observer")
    registered = false
    resolver.unregisterContentObserver(this)
  }

  companion object {
    private const val TAG = "Search.SearchContentObserver"

    const val CODE_FACE = 1
    const val CODE_LABEL = 2
    const val CODE_BACKGROUND_COLLECT = 3
    const val CODE_MEMORY = 4
    const val CODE_ALBUM_NAME = 5
    const val CODE_ALBUM_LOCALE = 6

    /**
     * Delay in milliseconds, used whenever onChange does not choose 0 or -1.
     */
    private const val DEFAULT_DELAY_MILLIS = 4000
  }
}
