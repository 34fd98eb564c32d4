/*
 * A content provider that answers search queries through the application's ISearchAbility and
 * falls back to the recent-suggestions database. On create, configuration change and shutdown, it
 * fetches the ability in a coroutine and calls init, updateConfig or release inside use. Queries
 * instead run synchronously on the caller's thread. The selection-based query always goes to the
 * ability, while the Bundle-based one does so only for the searchInfo URI registered in init.
 */
package com.oplus.gallery.searchpage.provider

import android.content.SearchRecentSuggestionsProvider
import android.content.res.Configuration
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal

import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil
import com.oplus.gallery.foundation.tracing.helper.DbTrackHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.framework.abilities.search.ISearchAbility
import com.oplus.gallery.framework.abilities.search.QueryRequest
import com.oplus.gallery.framework.abilities.search.SearchConst
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import kotlinx.coroutines.launch

class SearchSuggestionProvider : SearchRecentSuggestionsProvider() {

    companion object {
        private const val TAG = "Search.SuggestionProvider"
        private const val SEARCH_INFO = "searchInfo"
    }

    init {
        /**
         * 1、使用SearchSuggestionProviderUtil.AUTHORITY作为Authority，modesMask为1（DATABASE_MODE_QUERIES）
         * 2、注册searchInfo的uri匹配
         */
        setupSuggestions(SearchSuggestionProviderUtil.AUTHORITY, 1)
        // Match code 1 is the value the Bundle-based query compares against; URI_MATCHER lives in
        // SearchConst, so this mapping is added to that matcher each time a provider is
        // constructed.
        SearchConst.URI_MATCHER.addURI(SearchSuggestionProviderUtil.AUTHORITY, SEARCH_INFO, 1)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        GLog.d(TAG, "[onConfigurationChanged]")
        // Launched on AppScope, so the callback returns without waiting; use closes the ability
        // once updateConfig finishes.
        AppScope.launch {
            (ContextGetter.context as GalleryApplication).getAppAbility(ISearchAbility::class.java)?.use {
                it.updateConfig(newConfig)
            }
        }
    }

    override fun onCreate(): Boolean {
        GLog.d(TAG, "[onCreate]")
        // The result of super.onCreate is returned without waiting for init, so a query can reach
        // the ability before init completes.
        AppScope.launch {
            (ContextGetter.context as GalleryApplication).getAppAbility(ISearchAbility::class.java)?.use {
                it.init()
            }
        }
        return super.onCreate()
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        // This only records the main-thread call for tracing; the query still runs.
        if (ThreadUtils.isMainThread()) {
            DbTrackHelper.trackQueryInMainThread("search", "query", Exception("db query in main thread."))
        }
        // Yields null when the ability is unavailable; unlike the Bundle overload, there is no
        // fallback to the suggestions database here.
        return (ContextGetter.context as GalleryApplication).getAppAbility(ISearchAbility::class.java)?.use {
            val request = QueryRequest.Builder().run {
                this.uri = uri
                // Casts the Array<out String> parameter to the Array<String>? type that the
                // builder property expects.
                this.projection = projection as Array<String>?
                this.selection = selection
                this.selectionArgs = selectionArgs as Array<String>?
                this.sortOrder = sortOrder
                build()
            }
            it.executeQuery(request)
        }
    }

    override fun query(uri: Uri, projection: Array<out String>?, queryArgs: Bundle?, cancellationSignal: CancellationSignal?): Cursor? {
        // 如果uri匹配searchInfo，交给ISearchAbility查询；取不到ISearchAbility时走父类查询
        if (SearchConst.URI_MATCHER.match(uri) == 1) {
            (ContextGetter.context as GalleryApplication).getAppAbility(ISearchAbility::class.java)?.use {
                val request = QueryRequest.Builder().run {
                    this.uri = uri
                    this.projection = projection as Array<String>?
                    this.queryArgs = queryArgs
                    build()
                }
                // Non-local return from inside use: the ability is closed on the way out, and the
                // super query below is skipped.
                return it.executeQuery(request)
            }
        }
        return super.query(uri, projection, queryArgs, cancellationSignal)
    }

    /**
     * 调用ISearchAbility的release
     */
    override fun shutdown() {
        // Superclass shutdown runs first; release is only scheduled and may finish after this
        // method returns.
        super.shutdown()
        GLog.d(TAG, "[shutdown]")
        AppScope.launch {
            (ContextGetter.context as GalleryApplication).getAppAbility(ISearchAbility::class.java)?.use {
                it.release()
            }
        }
    }
}
