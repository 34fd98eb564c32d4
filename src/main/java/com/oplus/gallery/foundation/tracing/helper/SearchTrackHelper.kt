/*
 * Records search analytics events through the shared tracker. Most public methods first read one
 * of two caller-package fields. Each method then builds a single search-category track via
 * trackSearchEvent and fills it with fixed property keys and its arguments. It either calls save()
 * itself or hands the track to VisionLogHelper.saveTrackProperty. A concurrent word-to-label map
 * is filled by putTrackLabel and read by the three mapping methods, which turn a stored label type
 * into the code each event expects; clear() empties it.
 */
package com.oplus.gallery.foundation.tracing.helper

import androidx.annotation.WorkerThread
import com.oplus.aiunit.vision.VisionLogHelper
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import java.util.concurrent.ConcurrentHashMap

object SearchTrackHelper {
    /**
     * Package value recorded only by trackOtherQueryException; it stays null until a caller
     * assigns it.
     */
    @JvmField var providerCallPackage: String? = null
    /**
     * Package value recorded by the click, input, label and result events; null until assigned.
     */
    @JvmField var viewCallPackage: String? = null

    /**
     * Creates a single track of the search category for the given event and fills it with [init].
     */
    @JvmStatic
    fun trackSearchEvent(eventId: String, @WorkerThread init: SingleTrack.() -> Unit) {
        // The init block is passed straight through as the track builder, so every event in this
        // object shares this one category id.
        Tracker.trackStore.createSingleTrack(eventId, "2006004", block = init)
    }

    /**
     * Maps a search word to its label type; ConcurrentHashMap lets threads read and write it
     * without extra locking and rejects null keys or values.
     */
    @JvmField
    val trackLabels = ConcurrentHashMap<String, Int>()

    @JvmStatic
    fun clear() {
        // After clearing, every lookup falls back to type 0.
        trackLabels.clear()
    }

    /**
     * A word never stored yields 0, so 0 means both "stored as 0" and "unknown".
     */
    @JvmStatic
    fun getTrackLabelType(word: String) = trackLabels[word] ?: 0

    @JvmStatic
    fun mappingRecommendClickedLabelType(word: String): Int {
        // Only types 3, 4, 6, 7 and 9 map to a nonzero code; for example a word stored with type 6
        // gives 3, and an unknown word gives 0.
        return when (getTrackLabelType(word)) {
            3 -> 1
            4 -> 2
            6 -> 3
            7 -> 4
            9 -> 5
            else -> 0
        }
    }

    @JvmStatic
    fun mappingRecommendGuideLabelType(word: String): Int {
        // Same five source types as the clicked mapping but each code is one higher, e.g. type 6
        // gives 4 here and 3 there; anything else gives 0.
        return when (getTrackLabelType(word)) {
            3 -> 2
            4 -> 3
            6 -> 4
            7 -> 5
            9 -> 6
            else -> 0
        }
    }

    @JvmStatic
    fun mappingSearchResultLabelType(word: String) = when (getTrackLabelType(word)) {
        // Unlike the recommend mappings, an unknown word reads as type 0 and therefore maps to 9
        // here, not 0; only types outside 0, 1, 2, 5 and 10 give 0.
        0 -> 9
        1 -> 11
        2 -> 12
        5 -> 10
        10 -> 13
        else -> 0

    }

    @JvmStatic
    fun putTrackLabel(word: String, type: Int) {
        // A later put for the same word replaces the earlier type.
        trackLabels[word] = type
    }

    @JvmStatic
    fun trackClickSearchDate(date: String?) {
        // Read into a local before the block so the track records the package value current at
        // this call, even if the field changes before the block runs.
        val pkgName = viewCallPackage
        trackSearchEvent("2006004001") {
            putProperty("info", date)
            putProperty("search_click", "date")
            putProperty("call_package", pkgName)
            save()
        }
    }

    @JvmStatic
    fun trackClickSearchLocation(location: String?) {
        val pkgName = viewCallPackage
        trackSearchEvent("2006004001") {
            putProperty("info", location)
            putProperty("search_click", "location")
            putProperty("call_package", pkgName)
            // Location, person, record, search-button and keyword clicks set is_final_search_word
            // true; date, recent, scene, cancel and clear-history leave it unset.
            putProperty("is_final_search_word", true)
            save()
        }
    }

    @JvmStatic
    fun trackClickSearchPerson(name: String?) {
        val pkgName = viewCallPackage
        trackSearchEvent("2006004001") {
            putProperty("info", name)
            putProperty("search_click", "person")
            putProperty("is_final_search_word", true)
            putProperty("call_package", pkgName)
            save()
        }
    }

    @JvmStatic
    fun trackClickSearchRecent(route: String?, showAll: Boolean) {
        val pkgName = viewCallPackage
        trackSearchEvent("2006004001") {
            putProperty("info", route)
            // Both recent-list variants share one event and differ only in the search_click value.
            putProperty("search_click", if (showAll) "recent_all" else "recent")
            putProperty("call_package", pkgName)
            save()
        }
    }

    @JvmStatic
    fun trackClickSearchRecommend(keyword: String?, searchResultType: String, knowledgeField: String?, searchType: Int) {
        val pkgName = viewCallPackage
        trackSearchEvent("2006004001") {
            putProperty("word", keyword)
            putProperty("result", knowledgeField)
            putProperty("search_click", searchResultType)
            putProperty("call_package", pkgName)
            putProperty("is_final_search_word", true)
            // No save() call here; the track is passed with searchType and the word_type key to
            // VisionLogHelper.saveTrackProperty.
            VisionLogHelper.saveTrackProperty(searchType, this, "word_type")
        }
    }

    @JvmStatic
    fun trackClickSearchRecord(route: String?) {
        val pkgName = viewCallPackage
        trackSearchEvent("2006004001") {
            putProperty("info", route)
            putProperty("is_final_search_word", true)
            // word_type is fixed at 2 here and 1 for the search button, while
            // trackClickSearchRecommend takes it from searchType.
            putProperty("word_type", 2)
            putProperty("search_category", "record")
            putProperty("call_package", pkgName)
            save()
        }
    }

    @JvmStatic
    fun trackClickSearchScene(scene: String?) {
        val pkgName = viewCallPackage
        trackSearchEvent("2006004001") {
            putProperty("info", scene)
            putProperty("search_click", "scene")
            putProperty("call_package", pkgName)
            save()
        }
    }

    @JvmStatic
    fun trackOtherQueryException(exception: String?, category: String?) {
        // Query exceptions record the provider package rather than the view package and use their
        // own event id.
        val pkgName = providerCallPackage
        trackSearchEvent("2006004006") {
            putProperty("exception", exception)
            putProperty("search_category", category)
            putProperty("call_package", pkgName)
            save()
        }
    }

    @JvmStatic
    fun trackSearchCancel() {
        val pkgName = viewCallPackage
        trackSearchEvent("2006004001") {
            putProperty("search_click", "cancel")
            putProperty("call_package", pkgName)
            save()
        }
    }

    @JvmStatic
    fun trackSearchClickAll(keyword: String?, searchResultType: String) {
        val pkgName = viewCallPackage
        trackSearchEvent("2006004001") {
            putProperty("word", keyword)
            putProperty("search_click", searchResultType)
            putProperty("call_package", pkgName)
            putProperty("is_final_search_word", true)
            save()
        }
    }

    @JvmStatic
    fun trackSearchClickBtn(isSencond: Boolean, result: String?, word: String?) {
        val pkgName = viewCallPackage
        trackSearchEvent("2006004001") {
            putProperty("word", word)
            putProperty("result", result)
            // search_time is written only for a second search; otherwise the key is absent rather
            // than set to another value.
            if (isSencond) putProperty("search_time", "second")
            putProperty("search_category", "search_btn")
            putProperty("call_package", pkgName)
            putProperty("is_final_search_word", true)
            putProperty("word_type", 1)
            save()
        }
    }

    @JvmStatic
    fun trackSearchClickPicture(keyword: String?) {
        val pkgName = viewCallPackage
        trackSearchEvent("2006004001") {
            putProperty("word", keyword)
            putProperty("search_click", "pic_click")
            putProperty("call_package", pkgName)
            putProperty("is_final_search_word", true)
            save()
        }
    }

    @JvmStatic
    fun trackSearchClickRecommend(keyword: String?) {
        val pkgName = viewCallPackage
        trackSearchEvent("2006004001") {
            putProperty("word", keyword)
            putProperty("search_click", "recomm")
            putProperty("call_package", pkgName)
            putProperty("is_final_search_word", true)
            save()
        }
    }

    @JvmStatic
    fun trackSearchClickVideo(keyword: String?) {
        val pkgName = viewCallPackage
        trackSearchEvent("2006004001") {
            putProperty("word", keyword)
            putProperty("search_click", "video_click")
            putProperty("call_package", pkgName)
            putProperty("is_final_search_word", true)
            save()
        }
    }

    @JvmStatic
    fun trackSearchHistoryData() {
        val pkgName = viewCallPackage
        trackSearchEvent("2006004001") {
            putProperty("search_click", "clean_history")
            putProperty("call_package", pkgName)
            save()
        }
    }

    @JvmStatic
    fun trackSearchInputData(keyword: String?, hasResult: String?, jumpType: String?) {
        val pkgName = viewCallPackage
        trackSearchEvent("2006004001") {
            putProperty("word", keyword)
            putProperty("result", hasResult)
            // Typed input is the only event that writes is_final_search_word as false.
            putProperty("is_final_search_word", false)
            putProperty("search_origin", jumpType)
            putProperty("call_package", pkgName)
            save()
        }
    }

    @JvmStatic
    fun trackSearchMultimodalResult(multimodalResult: Int) {
        // No call package is read or recorded for this event.
        trackSearchEvent("2006004002") {
            VisionLogHelper.saveTrackProperty(multimodalResult, this, "search_multimodal_result")
        }
    }

    @JvmStatic
    fun trackSearchRecommendLabelClick(keyword: String?, click: String?, clickType: Int) {
        val pkgName = viewCallPackage
        // Both label-click methods share this event id and differ in the key the click type goes
        // under: clicked_type here, search_click in the result variant.
        trackSearchEvent("2006004007") {
            putProperty("word", keyword)
            putProperty("call_package", pkgName)
            putProperty("clicked_label", click)
            VisionLogHelper.saveTrackProperty(clickType, this, "clicked_type")
        }
    }

    @JvmStatic
    fun trackSearchRecommendLabelClickResult(keyword: String?, clickType: Int) {
        val pkgName = viewCallPackage
        trackSearchEvent("2006004007") {
            putProperty("word", keyword)
            putProperty("call_package", pkgName)
            VisionLogHelper.saveTrackProperty(clickType, this, "search_click")
        }
    }

    @JvmStatic
    fun trackSearchResult(keyword: String?, result: String?, resultType: String?) {
        val pkgName = viewCallPackage
        trackSearchEvent("2006004002") {
            // Shares its event id with trackSearchMultimodalResult but stores the keyword under
            // search_word, not word.
            putProperty("search_word", keyword)
            putProperty("result", result)
            putProperty("result_set", resultType)
            putProperty("call_package", pkgName)
            save()
        }
    }

    @JvmStatic
    fun trackSearchResultMultimodal(multimodal: Int) {
        // Uses the click event id rather than the result one, and records no call package.
        trackSearchEvent("2006004001") {
            VisionLogHelper.saveTrackProperty(multimodal, this, "result_multimodal")
        }
    }
}
