/*
 * Builds property maps for calls into gallery's open abilities and saves them as one track.
 * buildCommonParamMap gathers the caller and outcome fields. The other builders hold fields for
 * recommended albums, virtual albums or search. trackOpenAbilityCall passes the common map and the
 * optional extra map to a TrackPropertyWriter, which fills the track item.
 */
package com.oplus.gallery.business_lib.track

import com.oplus.aiunit.vision.TrackPropertyWriter
import com.oplus.gallery.foundation.security.EncryptUtils
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.util.version.AppVersionUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object OpenAbilityTrackHelper {

    fun buildCommonParamMap(featureName: String, interfaceName: String?, callerPackage: String?, callResult: String, failReason: String?, costTime: String? = null): Map<String, String?> = mutableMapOf<String, String?>().apply {
        // If callerPackage is null, the three caller fields are left out of the map rather than
        // set to null.
        callerPackage?.let {
            // If the label lookup throws, for example because the package is not installed, the
            // package name is used as the app name.
            val callerAppName: String = runCatching {
                val pm = ContextGetter.context.packageManager
                pm.getApplicationInfo(callerPackage, 0).loadLabel(pm).toString()
            }.getOrDefault(callerPackage)
            val callerAppVersion: String = AppVersionUtils.getVersionName(ContextGetter.context, callerPackage)
            // Caller identity is stored only as SHA-256 hashes. The feature, interface, result,
            // reason and cost time are stored as given, nulls included.
            put("caller_app_package_name", EncryptUtils.sha256(callerPackage))
            put("caller_app_name", EncryptUtils.sha256(callerAppName))
            put("caller_app_version", EncryptUtils.sha256(callerAppVersion))
        }
        put("call_feature_name", featureName)
        put("call_interface_name", interfaceName)
        put("call_result", callResult)
        put("call_fail_reason", failReason)
        put("call_cost_time", costTime)
    }

    /**
     * All three values are strings, so callers format times and counts before passing them.
     */
    fun buildGetRecommendAlbumParamMap(queryTime: String, firstQueryTime: String, albumCount: String): Map<String, String> = mutableMapOf<String, String>().apply {
        put("recommend_album_query_time", queryTime)
        put("recommend_album_first_query_time", firstQueryTime)
        put("recommend_album_count", albumCount)
    }

    fun buildGetVirtualAlbumParamMap(callTypeAndNum: String): Map<String, String> = mutableMapOf<String, String>().apply {
        put("virtual_album_call_type_and_num", callTypeAndNum)
    }

    fun buildSearchParamMap(searchType: String, searchKeyword: String, searchHasResult: String): Map<String, String> = mutableMapOf<String, String>().apply {
        put("search_type", searchType)
        put("search_keyword", searchKeyword)
        put("search_has_result", searchHasResult)
    }

    /**
     * extraParam may be null when a call has no feature-specific fields.
     */
    fun trackOpenAbilityCall(commonParam: Map<String, String?>, extraParam: Map<String, String>? = null) {
        val trackWriter = TrackPropertyWriter(commonParam, extraParam)
        Tracker.trackStore.createSingleTrack("2006021001", "2006021") { trackWriter(it) }
    }

}
