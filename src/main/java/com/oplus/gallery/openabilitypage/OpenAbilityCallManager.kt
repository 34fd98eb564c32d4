/*
 * Answers external open-ability calls and returns each result as a Bundle carrying a status code
 * or payload. A caller's authorization grant is stored in authResultMap keyed by uid.
 * ocsWritePermit adds grants and saves the whole map to preferences as a JSON array, and
 * getOcsAuthResultFromSP reads that array back into the map. getThumbnail checks the map before
 * serving a bitmap, unless the caller's package has the GetThumbnail tag. isSmartGalleryAvailable
 * runs queryRecommendAvailable once per recommendation category and stops at the first category
 * that has rows.
 */
package com.oplus.gallery.openabilitypage

import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.util.Base64
import android.util.Log
import android.util.SparseArray
import androidx.core.net.toUri
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.config.allowlist.GalleryOpenListConfig.PackageBean
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils
import com.oplus.gallery.business_lib.track.OpenAbilityTrackHelper
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.framework.abilities.moduleaccess.IModuleAccessAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.openabilitypage.thumbnal.OpenThumbnailManager
import com.oplus.gallery.standard_lib.util.io.IOUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.ocs.gallery.thumbnail.IOpenCapabilityProvider
import com.oplus.ocs.gallery.thumbnail.OptionsParcelable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object OpenAbilityCallManager {
    /**
     * getThumbnail puts these codes under "result_code". SUCCESS_CODE is also compared with the
     * code returned by OpenThumbnailManager, and any other code from it is passed back unchanged.
     */
    const val ERROR_CODE_ARG = 402
    const val ERROR_CODE_AUTH = 403
    const val ERROR_CODE_NO_CACHE = 2001
    const val ERROR_CODE_OTHER = 405
    const val SUCCESS_CODE = -1

    private const val tag = "OpenAbilityCallManager"

    /**
     * Keyed by caller uid. Each Bundle holds uid, pid, package_name and permits. SparseArray.put
     * replaces an older entry for the same uid, so a uid keeps only its latest grant.
     */
    private val authResultMap = SparseArray<Bundle>()
    /**
     * Created on the first "from_ocs" thumbnail request and reused after that, so every such
     * caller gets the same binder instance.
     */
    private var thumbnailProvider: IBinder? = null

    /**
     * Sends "GO_TO_AIGC_FUNCTION" with the method name to the cross-module ability and returns its
     * reply. It returns null when the application is not a GalleryApplication or has no
     * IModuleAccessAbility.
     */
    @JvmStatic
    fun checkPhotoPageAndCallAIGCFunc(method: String, arg: String?, extras: Bundle?): Bundle? {
        GLog.d(
            tag,
            3,
            "[checkPhotoPageAndCallAIGCFunc] method=$method, arg=$arg, extras=$extras."
        )

        val bundle = Bundle().apply {
            putString("method_name", method)
        }

        (ContextGetter.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IModuleAccessAbility::class.java)?.use {
                // use closes the ability when the block exits, and this includes the return below.
                var processCallResult = it.processCallCrossModule("GO_TO_AIGC_FUNCTION", bundle)

                if (processCallResult == null) {
                    GLog.d(tag, 3) {
                        "[checkPhotoPageAndCallAIGCFunc] photoPage callback not registered, return code 300."
                    }
                    //photopage应用的回调函数未注册，返回错误码 300
                    processCallResult = Bundle().apply {
                        putInt("apiproxy_biz_code", 300)
                    }
                }

                return processCallResult
            }

        return null
    }

    /**
     * Passes the validated switch result code back to the caller unchanged as apiproxy_biz_code.
     */
    @JvmStatic
    fun enableAlbumSyncSwitch(open: Boolean): Bundle {
        val resultCode = ApiDmManager.getCloudSyncDM().setAlbumSyncSwitchWithValidation(open)
        GLog.d(tag) { "[enableAlbumSyncSwitch] done. open=$open, resultCode=$resultCode." }

        val bundle = Bundle().apply {
            putInt("apiproxy_biz_code", resultCode)
        }
        return bundle
    }

    /**
     * Rebuilds grant Bundles from the JSON that ocsWritePermit saved and adds them to the map
     * without clearing it first. If the stored text is missing or is not a JSON array, the
     * JSONException is caught and logged, and the map stays as it was.
     */
    @JvmStatic
    fun getOcsAuthResultFromSP() {
        try {
            val ocsCacheStr = ComponentPrefUtils.getStringPref(ContextGetter.context, "ocs_auth_result", "")
            val jsonArray = JSONArray(ocsCacheStr)
            GLog.d(tag, "getOcsResultFromSP jsonArray:$jsonArray")
            val length = jsonArray.length()
            // The loop does not roll back, so entries parsed before a malformed element remain in
            // the map.
            for (i in 0 until length) {
                val part = jsonArray.getJSONObject(i)
                val bundle = Bundle()
                bundle.putInt("uid", part.getInt("uid"))
                bundle.putInt("pid", part.getInt("pid"))
                bundle.putString("package_name", part.getString("package_name"))
                // Reverses the Base64 NO_WRAP encoding that ocsWritePermit applies to permits.
                bundle.putByteArray("permits", Base64.decode(part.getString("permits"), Base64.NO_WRAP))
                // A restored entry replaces any grant already in memory for the same uid.
                authResultMap.put(part.getInt("uid"), bundle)
            }
        } catch (e: JSONException) {
            GLog.e(tag, "getOcsAuthResultFromSP e", e)
        }
    }

    /**
     * Only packages tagged SearchInfoVersion get a version list, which is the single value 100.
     * All other packages get null.
     */
    @JvmStatic
    fun getResourceVersionList(packageBean: PackageBean): Bundle? {
        if (packageBean.tags.contains("SearchInfoVersion")) {
            return Bundle().apply {
                putIntegerArrayList("resourceVersionList", arrayListOf(100))
            }
        }

        return null
    }

    /**
     * Checks authorization first, then serves the thumbnail in one of two ways. A "from_ocs" call
     * gets a binder that it can call again later. Any other call gets a bitmap decoded right away
     * from the parameters in extras.
     */
    @JvmStatic
    fun getThumbnail(packageBean: PackageBean?, callingPid: Int, callingUid: Int, invokeMethod: String?, extras: Bundle?): Bundle? {
        //先鉴权
        if (packageBean?.tags?.contains("GetThumbnail") != true) {
            // To pass, the caller needs a stored grant for its uid, and the grant's pid must match
            // too. For example, a grant saved for pid 1200 and uid 10150 fails a later call from
            // pid 1300, and that call gets ERROR_CODE_AUTH.
            var isAuthSuccess = true
            val authBundle: Bundle? = authResultMap.get(callingUid)
            if (authBundle == null) {
                isAuthSuccess = false
                // Tracking reason "0" means no grant is stored. A pid or uid mismatch is reported
                // just below with reason "1".
                trackGetThumbnail("0", "0")
            } else {
                GLog.d(tag, "[call] sAuthResultBundleMap is contains $callingUid")
                val authPid: Int = authBundle.getInt("pid")
                val authUid: Int = authBundle.getInt("uid")
                if (authPid != callingPid || authUid != callingUid) {
                    isAuthSuccess = false
                    GLog.w(
                        tag,
                        "[call] authPid:$authPid, callingPid$callingPid, authUid$authUid, callingUid$callingUid"
                    )
                    OpenAbilityTrackHelper.trackOpenAbilityCall(
                        OpenAbilityTrackHelper.buildCommonParamMap(
                            "GetThumbnail",
                            "GetThumbnail",
                            SearchTrackHelper.providerCallPackage,
                            "0",
                            "1"
                        )
                    )
                } else {
                    trackGetThumbnail("1", "")
                }
            }
            if (!isAuthSuccess) {
                GLog.w(tag, "getThumbnail, packageBean:$packageBean auth fail")
                val bundle = Bundle()
                bundle.putInt("result_code", ERROR_CODE_AUTH)
                return bundle
            }
        }

        GLog.d(tag, "[call] getThumbnail")
        // This path ignores extras entirely. The caller gets the binder and sends its thumbnail
        // parameters through IOpenCapabilityProvider.
        if (invokeMethod == "from_ocs") {//如果来自ocs,初始化provider
            if (thumbnailProvider == null) {
                thumbnailProvider = object : IOpenCapabilityProvider.Stub() {
                    override fun getThumbnail(mediaId: Int, filePath: String, modify: Long, mediaType: Int, type: Int, options: OptionsParcelable?): Bitmap? {
                        // The thumbnail work runs under the gallery's own identity instead of the
                        // remote caller's. The finally block restores the caller's identity even
                        // if the request throws.
                        val callingId = Binder.clearCallingIdentity()
                        return try {
                            return OpenThumbnailManager.executeThumbnailRequest(
                                mediaId,
                                filePath,
                                modify,
                                mediaType,
                                type,
                                options
                            )
                        } finally {
                            Binder.restoreCallingIdentity(callingId)
                        }
                    }
                }
            }
            return Bundle().apply {
                putBinder("key_thumbnail", thumbnailProvider)
            }
        } else {
            return extras?.let {
                val bundle = Bundle()
                val mediaId = it.getInt("mediaId")
                // Missing string keys read as empty. Missing numeric keys read as 0, and those are
                // never validated.
                val filePath = it.getString("filePath", "")
                val modify = it.getLong("modify")
                val mediaType = it.getInt("mediaType")
                val type = it.getInt("type")
                val optionString = it.getString("option", "")
                // Only filePath and the option JSON are required. If either is empty, the call
                // fails with ERROR_CODE_ARG and tracking reason "6".
                if (filePath.isNullOrEmpty() || optionString.isNullOrEmpty()) {
                    GLog.w(tag, "getThumbnailByBundle: filePath or option string error")
                    bundle.putInt("result_code", ERROR_CODE_ARG)
                    trackGetThumbnail("0", "6")
                    return bundle
                }
                try {
                    // Turns the option JSON into BitmapFactory.Options. A null result and a parse
                    // exception both end with ERROR_CODE_ARG and reason "6".
                    val option: BitmapFactory.Options? = JsonUtil.fromJson(optionString, BitmapFactory.Options::class.java)
                    if (option == null) {
                        GLog.w(tag, "getThumbnailByBundle: parse optionString error")
                        bundle.putInt("result_code", ERROR_CODE_ARG)
                        trackGetThumbnail("0", "6")
                        return bundle
                    }
                    val thumbnailResult = OpenThumbnailManager.executeThumbnailRequest(
                        mediaId,
                        filePath,
                        modify,
                        mediaType,
                        type,
                        option
                    )
                    when (thumbnailResult.resultCode) {
                        SUCCESS_CODE -> {
                            // On success the bitmap is returned in the Bundle itself, under the
                            // key "getThumbnail".
                            bundle.putInt("result_code", SUCCESS_CODE)
                            bundle.putParcelable("getThumbnail", thumbnailResult.bitmap)
                            trackGetThumbnail("1", "")
                            return bundle
                        }

                        else -> {
                            GLog.w(tag, "getThumbnailByBundle: getBitmapError")
                            // The code from the thumbnail manager is forwarded as-is, and the
                            // event is tracked with reason "5".
                            bundle.putInt("result_code", thumbnailResult.resultCode)
                            trackGetThumbnail("0", "5")
                            return bundle
                        }
                    }
                } catch (e: Exception) {
                    // This catch also handles exceptions thrown by executeThumbnailRequest, and
                    // reports them as an argument error.
                    GLog.w(tag, "getThumbnailByBundle: get option error")
                    bundle.putInt("result_code", ERROR_CODE_ARG)
                    trackGetThumbnail("0", "6")
                    return bundle
                }
            } ?: return Bundle().apply {
                // Null extras return ERROR_CODE_ARG without recording a tracking event.
                putInt("result_code", ERROR_CODE_ARG)
            }
        }
    }

    /**
     * success is "1" or "0". The reasons used here are "" for success, "0" for no stored grant,
     * "5" for a bitmap error and "6" for bad arguments.
     */
    private fun trackGetThumbnail(success: String, reason: String) = OpenAbilityTrackHelper.trackOpenAbilityCall(
        OpenAbilityTrackHelper.buildCommonParamMap(
            "GetThumbnail",
            "GetThumbnail",
            SearchTrackHelper.providerCallPackage,
            success,
            reason
        )
    )

    /**
     * Reports true when any category the package is tagged for has recommendation rows. The shared
     * builders collect per-category counts and query times for tracking.
     */
    @JvmStatic
    fun isSmartGalleryAvailable(packageBean: PackageBean): Bundle? {
        val startTime = System.currentTimeMillis()
        val querySb = StringBuilder()
        val countSb = StringBuilder()
        val bundle = Bundle()
        Log.d(tag, "isSmartGalleryAvailable: querySb:$querySb, countSb:$countSb")
        // The categories are checked in a fixed order: year, month, festival, location, person,
        // label, memories. Because || short-circuits, categories after the first available one are
        // never queried.
        if (queryRecommendAvailable(
                packageBean,
                startTime,
                querySb,
                countSb,
                bundle,
                "RecommendYear",
                "recommend/time/year?force=",
                "year"
            ) ||
            queryRecommendAvailable(
                packageBean,
                startTime,
                querySb,
                countSb,
                bundle,
                "RecommendMonth",
                "recommend/time/month?force=",
                "month"
            ) ||
            queryRecommendAvailable(
                packageBean,
                startTime,
                querySb,
                countSb,
                bundle,
                "RecommendFestival",
                "recommend/time/festival?force=",
                "festival"
            ) ||
            queryRecommendAvailable(
                packageBean,
                startTime,
                querySb,
                countSb,
                bundle,
                "RecommendLocation",
                "recommend/location?force=",
                "location"
            ) ||
            queryRecommendAvailable(
                packageBean,
                startTime,
                querySb,
                countSb,
                bundle,
                "RecommendPerson",
                "recommend/person?force=",
                "person"
            ) ||
            queryRecommendAvailable(
                packageBean,
                startTime,
                querySb,
                countSb,
                bundle,
                "RecommendLabel",
                "recommend/label?force=",
                "label"
            ) ||
            queryRecommendAvailable(
                packageBean,
                startTime,
                querySb,
                countSb,
                bundle,
                "RecommendMemories",
                "recommend/memories?force=",
                "memory"
            )
        ) {
            return bundle
        }
        // Reached only when no category passed, either because the package has none of the tags or
        // because every query found no rows or failed. The helper writes the true value itself.
        bundle.putBoolean("isSmartGalleryAvailable", false)
        return bundle
    }

    @JvmStatic
    fun jumpToAlbumCloudSyncSettingPage(): Bundle {
        val isUseHeytapChannel = ApiDmManager.getCloudSyncDM().isHeytapChannel()
        // Comparing with == true treats a null channel result the same as false. Settings are
        // opened only on that channel, and the result code is 0 when they open and 200 when they
        // do not.
        val resultCode = if (isUseHeytapChannel == true) {
            ApiDmManager.getCloudSyncDM().gotoCloudSyncSettings(ContextGetter.context, null, true)
            0
        } else {
            GLog.w(tag) { "[jumpToAlbumCloudSyncSettingPage] isUseHeytapChannel=$isUseHeytapChannel, not support jump setting! " }
            200
        }
        return Bundle().apply {
            putInt("apiproxy_biz_code", resultCode)
        }
    }

    /**
     * The grant check passes when isOhAndOsOrag12 is set or the package has the OcsWritePermit
     * tag. A passing call with extras stores the grant and saves every grant to preferences, which
     * is what later makes getThumbnail accept that uid.
     */
    @JvmStatic
    fun ocsWritePermit(extras: Bundle?, packageBean: PackageBean?, isOhAndOsOrag12: Boolean): Bundle? {
        val resultBundle = Bundle()
        val isSuccess = if (isOhAndOsOrag12) {true} else { packageBean?.tags?.contains("OcsWritePermit") == true }
        if (!isSuccess) {
            resultBundle.putBoolean("is_ocs_check_pass", false)
            GLog.d(tag, "matchMethod ocs not pass")
            return resultBundle
        }
        extras?.let {
            val uid: Int = it.getInt("uid")
            // The caller's extras Bundle is stored as given. getThumbnail later reads its pid and
            // uid, and a missing uid key reads as 0, so the grant is then stored under key 0.
            authResultMap.put(uid, it)
            resultBundle.putBoolean("is_ocs_check_pass", true)
            try {
                val jsonArray = JSONArray()

                // The saved string is rebuilt from every entry in the map, not appended to, so it
                // includes grants restored from earlier runs.
                for (i in 0 until authResultMap.size()) {
                    val part = JSONObject()
                    val bundle = authResultMap.valueAt(i)
                    if (bundle != null) {
                        part.put("pid", bundle.getInt("pid"))
                        part.put("uid", bundle.getInt("uid"))
                        part.put("package_name", bundle.getString("package_name"))
                        // Uses NO_WRAP so that getOcsAuthResultFromSP can decode it the same way.
                        part.put("permits", Base64.encodeToString(bundle.getByteArray("permits"), Base64.NO_WRAP))
                        jsonArray.put(part)
                    }
                }
                ComponentPrefUtils.setStringPref(ContextGetter.context, "ocs_auth_result", jsonArray.toString())
                GLog.d(tag, "saveOcsAuthResultToSP jsonArray:$jsonArray")
            } catch (e: JSONException) {
                GLog.e(tag, "saveOcsAuthResultToSP e", e)
            }

            GLog.d(tag, "matchMethod ocs check pass")
            return resultBundle
        }
        // If extras are null, the call reports failure even when the tag check passed.
        resultBundle.putBoolean("is_ocs_check_pass", false)
        GLog.d(tag, "matchMethod ocs not pass")
        return resultBundle
    }

    /**
     * Queries the search suggestion provider once for one category and appends "type*count|" and
     * "type*ms|" to the shared builders. For example, a year query that returns 3 rows in 12 ms
     * adds "year*3|" and "year*12|". On success the trailing separator is removed before tracking,
     * which leaves "year*3".
     */
    private fun queryRecommendAvailable(
        packageBean: PackageBean,
        startTime: Long,
        querySb: StringBuilder,
        countSb: StringBuilder,
        bundle: Bundle,
        tagKey: String,
        urlPrefix: String,
        spType: String
    ): Boolean {
        // If the package lacks this category's tag, no query runs, but the "not available" event
        // below is still tracked.
        if (packageBean.tags.contains(tagKey)) {
            val queryStartTime = System.currentTimeMillis()
            val uri = "content://com.oplus.gallery.searchpage.provider.searchsuggestionprovider".toUri()
            var cursor: Cursor? = null
            var isAvailable = false
            try {
                // The query passes "<prefix>false" as its only selection argument, with no
                // projection, selection or sort order.
                cursor = ContextGetter.context.contentResolver.query(
                    uri,
                    null,
                    null,
                    arrayOf("${urlPrefix}false"),
                    null
                )
                // A null cursor adds nothing to the builders and counts as not available.
                if (cursor != null) {
                    countSb.append(spType).append("*").append(cursor.count).append("|")
                    querySb.append(spType).append("*").append(GLog.getTime(queryStartTime)).append("|")
                    if (cursor.count > 0) {
                        GLog.d(tag, "isRecommendAvailable $urlPrefix count:${cursor.count}")
                        bundle.putBoolean("isSmartGalleryAvailable", true)
                        isAvailable = true
                    }
                }
            } catch (e: Exception) {
                GLog.e(tag, "isRecommendAvailable exception", e)
            } finally {
                // The cursor is closed on every path, including after an exception.
                IOUtils.closeQuietly(cursor)
            }
            if (isAvailable) {
                // Only the last separator is removed. Entries from categories checked earlier keep
                // their "|" delimiters.
                if (-1 != querySb.lastIndexOf("|")) {
                    querySb.deleteCharAt(querySb.lastIndexOf("|"))
                }
                if (-1 != countSb.lastIndexOf("|")) {
                    countSb.deleteCharAt(countSb.lastIndexOf("|"))
                }
                OpenAbilityTrackHelper.trackOpenAbilityCall(
                    OpenAbilityTrackHelper.buildCommonParamMap(
                        "QueryAlbums",
                        "isSmartGalleryAvailable",
                        SearchTrackHelper.providerCallPackage,
                        "1",
                        "",
                        GLog.getTime(startTime).toString()
                    ), OpenAbilityTrackHelper.buildGetRecommendAlbumParamMap("", querySb.toString(), countSb.toString())
                )
                return true
            }
        }
        // Each category that is skipped, empty or fails records its own event, so one
        // isSmartGalleryAvailable call can send several of these before one succeeds.
        OpenAbilityTrackHelper.trackOpenAbilityCall(
            OpenAbilityTrackHelper.buildCommonParamMap(
                "QueryAlbums",
                "isSmartGalleryAvailable",
                SearchTrackHelper.providerCallPackage,
                "1",
                "Recommend album is not available",
                GLog.getTime(startTime).toString()
            ), OpenAbilityTrackHelper.buildGetRecommendAlbumParamMap("", querySb.toString(), countSb.toString())
        )
        return false
    }
}
