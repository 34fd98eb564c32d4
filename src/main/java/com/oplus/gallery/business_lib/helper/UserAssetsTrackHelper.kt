/*
 * Gathers statistics about the media library, user settings and AI feature states, and reports
 * them as tracking events through Tracker's single-track store. track() starts one coroutine on
 * TrackScope that waits five seconds and then runs three reporters in a fixed order: assets, then
 * status, then AI info. Each reporter first reads a shared-preferences timestamp under its own key
 * and returns early if its interval has not passed. It writes the current time back only after its
 * event is saved. The asset reporter fills a single SingleTrack through many extension helpers.
 * Several of these run a query in a try block, log any exception and still put their property with
 * a zero or empty default.
 */
package com.oplus.gallery.business_lib.helper

import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import androidx.annotation.VisibleForTesting
import com.oplus.aiunit.toolkits.AISettings
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.cardcase.api.CardCaseDataOperationApi
import com.oplus.gallery.business_lib.cardcase.utils.CardCaseTrackUtils
import com.oplus.gallery.business_lib.cardcase.utils.CardCaseUtils
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketHelper
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper
import com.oplus.gallery.business_lib.model.data.favorite.FavoritesProviderHelper
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.business_lib.model.data.location.set.LocationAlbumSet
import com.oplus.gallery.business_lib.model.data.person.utils.GroupHelper
import com.oplus.gallery.business_lib.safebox.SafeBoxWrapper
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.convert.StringConverter
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.foundation.util.version.AppVersionUtils
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.timeline.BaseTimelineModel
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.TrackScope
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.io.IOUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Singleton whose only fields are constants and precomputed query fragments, so the last-tracked
 * times live in shared preferences rather than in memory.
 */
object UserAssetsTrackHelper {

    private const val TAG = "UserAssetsTrackHelper"
    /**
     * Pause before the first reporter runs, counted from the moment track() is called.
     */
    private const val DELAY_TRACK_TIME_MS = 5000L

    /**
     * Evaluated once when the object is initialised; addCShotStatusMap narrows it further with
     * media_type = 1.
     */
    private val cShotWhereClause = DatabaseUtils.getHasCShotWhere()
    /**
     * Shared by every queryMediaCursor call; addMediaInfo reads column 0 as the row count and
     * column 1 as the summed byte size by position, so the order of these two entries must not
     * change.
     */
    private val countAndSizeProjection = arrayOf("count(_id)", "sum(_size)")
    /**
     * Order in which trackUserAssets calls addMediaInfo, two properties per entry. It lists each
     * of the 17 enum entries exactly once. A new AssetCountType gets a query branch because the
     * when in queryMediaCursor is exhaustive, but it is only reported once it is also added here.
     */
    private val assetCountTypes = arrayOf(
        AssetCountType.ALL_PIC,
        AssetCountType.ALL_VIDEO,
        AssetCountType.GIF,
        AssetCountType.HEIF,
        AssetCountType.RECYCLE_IMAGE_INTERNAL,
        AssetCountType.RECYCLE_IMAGE_EXTERNAL,
        AssetCountType.RECYCLE_VIDEO_INTERNAL,
        AssetCountType.RECYCLE_VIDEO_EXTERNAL,
        AssetCountType.EXTERNAL_IMAGE,
        AssetCountType.EXTERNAL_VIDEO,
        AssetCountType.INTERNAL_DCIM_IMAGE,
        AssetCountType.INTERNAL_DCIM_VIDEO,
        AssetCountType.EXTERNAL_DCIM_IMAGE,
        AssetCountType.EXTERNAL_DCIM_VIDEO,
        AssetCountType.RAW,
        AssetCountType.DOLBY,
        AssetCountType.OLIVE_JPG
    )
    /**
     * number is the property key for the file count and size is the key for the total size in
     * kilobytes, both written by addMediaInfo.
     */
    enum class AssetCountType(val number: String, val size: String) {
        ALL_PIC("all_pic_count", "all_pic_size"),
        ALL_VIDEO("all_video_count", "all_video_size"),
        GIF("all_gif_count", "all_gif_size"),
        HEIF("all_heif_count", "all_heif_size"),
        RECYCLE_IMAGE_INTERNAL("inner_recycle_pic_count", "inner_recycle_pic_size"),
        RECYCLE_VIDEO_INTERNAL("inner_recycle_video_count", "inner_recycle_video_size"),
        RECYCLE_IMAGE_EXTERNAL("outer_recycle_pic_count", "outer_recycle_pic_size"),
        RECYCLE_VIDEO_EXTERNAL("outer_recycle_vedio_count", "outer_recycle_video_size"),
        EXTERNAL_IMAGE("outer_pic_count", "outer_pic_size"),
        EXTERNAL_VIDEO("outer_video_count", "outer_video_size"),
        INTERNAL_DCIM_IMAGE("all_indcim_pic_count", "all_indcim_pic_size"),
        INTERNAL_DCIM_VIDEO("all_indcim_video_count", "all_indcim_video_size"),
        EXTERNAL_DCIM_IMAGE("all_outdcim_pic_count", "all_outdcim_pic_size"),
        EXTERNAL_DCIM_VIDEO("all_outdcim_video_count", "all_outdcim_video_size"),
        RAW("all_raw_count", "all_raw_size"),
        DOLBY("all_dolby_count", "all_dolby_size"),
        OLIVE_JPG("all_jpg_olive_count", "all_jpg_olive_size")
    }

    /**
     * Returns at once; the work runs later on TrackScope, so callers never block on the queries.
     */
    fun track() {
        TrackScope.launch {
            // delay suspends the coroutine without holding a thread for the five seconds.
            delay(DELAY_TRACK_TIME_MS)
            // The three reporters run one after another in the same coroutine, and each is gated
            // by its own timestamp key and interval, so one may send while the others skip.
            trackUserAssets()
            trackStatus()
            trackAiInfo()
        }
    }

    /**
     * Sent straight away with no timestamp gate. from 0 maps to "backup" and any other value to
     * "restore", result becomes "1" or "0", and message may be null and is passed through as is.
     */
    fun trackPhoneClone(tag: String, result: Boolean, from: Int, message: String?) {
        val op = if (from == 0) "backup" else "restore"
        val opResult = if (result) "1" else "0"
        createTrack("2006009004").apply {
            putProperty("phone_clone_op", op)
            putProperty("phone_clone_op_path", tag)
            putProperty("phone_clone_op_result", opResult)
            putProperty("phone_clone_op_detail", message)
        }.save()
    }

    /**
     * Every event in this helper shares the group id "2006009"; func is forwarded as the optional
     * block for the new track.
     */
    private fun createTrack(event: String, func: ((SingleTrack) -> Unit)? = null): SingleTrack =
        Tracker.trackStore.createSingleTrack(event, "2006009", block = func)

    private fun trackUserAssets() {
        // Interval depends on region: 1 day (86,400,000 ms) when is_region_cn is true, otherwise 7
        // days (604,800,000 ms), under the same preference key.
        val trackedRecently = if (ConfigAbilityWrapper.getBoolean("is_region_cn")) {
            isTrackedRecently("pref_last_user_action_static_key", TimeUnit.DAYS.toMillis(1))
        } else {
            isTrackedRecently("pref_last_user_action_static_key", TimeUnit.DAYS.toMillis(7))
        }
        if (trackedRecently) {
            return
        }

        // All asset properties go onto this single track, which is saved once at the end, so the
        // helpers below only add properties and never save.
        createTrack("2006009001").apply {
            val time = System.currentTimeMillis()

            assetCountTypes.forEach { type ->
                addMediaInfo(type)
            }

            addCShotStatusMap()
            // "1" when external storage is mounted; the external asset types in queryMediaCursor
            // use the same check to decide whether to query at all.
            putProperty("sd_status", if (OplusEnvironment.isExternalMounted()) "1" else "0")
            addAILabelProcessStatusMap()
            addAlbumSetAlbumsMap()
            addLocationAlbumsMap()
            addAllAlbumSetMap()
            addMediaItemGroupByDate()
            addFaceAgeAndSex()
            addFaceGroupInfo()
            addExternalAlbumPath()
            addAllVideoDur()
            addAllBoxNum()
            addAllAlbumCount()
            addCardCaseLabel()
            addWidgetInfoMap()
            addAestheticsInfo()
            addPortraitPicCount()
            addLocalHdrPhotoMap()
            addGroupPhotoMap()
            addUltraHdrPhotoMap()
            addTimelineMediaCount()
            addCloudSyncMap()
            addStorageInfo()

            // If any helper above throws past its own handling, save and markTrackedTime are both
            // skipped, so the next track() call runs the whole report again.
            save()
            GLog.d(
                TAG, 3, "trackUserAssets: use " +
                    (System.currentTimeMillis() - time) + "ms"
            )
        }
        // Written only after save, so the interval starts from a report that was actually built.
        markTrackedTime("pref_last_user_action_static_key")
    }

    @Suppress("LongMethod", "InjectDispatcher")
    private fun trackStatus() {
        // Status is reported at most once per day, whatever the region.
        if (!isTrackedRecently("pref_last_user_status_static_key", TimeUnit.DAYS.toMillis(1))) {
            createTrack("2006009002").apply {
                val time = System.currentTimeMillis()
                val videoPlay = if (VideoAutoPlayHelper.isVideoAutoPlay()) "1" else "0"
                putProperty("video_auto", videoPlay)
                // label_download and big_file_upload_status are sent as fixed values, not read
                // from any setting.
                putProperty("label_download", "none")
                putProperty("account_login_status", if (ApiDmManager.getCloudSyncDM().isLogin()) "1" else "0")
                putProperty("heif_status", if (ApiDmManager.getSettingDM().getHeifStatus()) "1" else "0")
                putProperty("hdr_status", if (ApiDmManager.getSettingDM().getHdrStatus()) "1" else "0")
                // == true folds a null result into "0" along with false.
                putProperty("label_video_download", if (ApiDmManager.getScanDM().isVideoLabelScanReady() == true) "1" else "0")
                putProperty("auto_upload_status", if (ApiDmManager.getCloudSyncDM().isAlbumSyncSwitchOpen()) "1" else "0")
                putProperty("big_file_upload_status", "1")
                putProperty("mobile_data_sync", if (ApiDmManager.getCloudSyncDM().allowMobileDataSync()) "1" else "0")
                putProperty("slim_status", if (ApiDmManager.getCloudSyncDM().isSlimmingEnable() == true) "1" else "0")
                putProperty("net_status", if (NetworkPermissionManager.isUseOpenNetwork) "1" else "0")
                // Inverted mapping: positive order is reported as "0" and any other order as "1".
                putProperty("sort_order", if (ApiDmManager.getSettingDM().isPositiveOrder()) "0" else "1")
                putProperty("share_album", if (ApiDmManager.getSharedSyncDM().isSharedAlbumSwitchOpen()) "1" else "0")
                putProperty(
                    "cardcase", if (CardCaseUtils.isTurnOnCardCaseSwitch(ContextGetter.context)) {
                        "1"
                    } else {
                        "0"
                    }
                )
                // Inverted as well: when the erase-location-on-share preference is true the state
                // is "0"; the preference defaults to false, which reports "1".
                putProperty(
                    "share_location_state", if (SPUtils.getBoolean(
                            ContextGetter.context,
                            "pref_component",
                            "pref_security_share_send_erase_location",
                            false
                        )
                    ) {
                        "0"
                    } else {
                        "1"
                    }
                )
                // Same inversion for the erase-photo-info-on-share preference: true gives "0",
                // false or missing gives "1".
                putProperty(
                    "share_shot_state", if (SPUtils.getBoolean(
                            ContextGetter.context,
                            "pref_component",
                            "pref_security_share_send_erase_take_photo",
                            false
                        )
                    ) {
                        "0"
                    } else {
                        "1"
                    }
                )
                (ContextGetter.context.applicationContext as? GalleryApplication)
                    ?.getAppAbility(IConfigAbility::class.java)?.use {
                        // Runs inside use so the config ability is closed after both reads.
                        // Neither property is added when the application is not a
                        // GalleryApplication or has no config ability.
                        addLocalHdrConfig(it)
                        // show_safe_box_album defaults to true; a null config result is reported
                        // as "0".
                        putProperty(
                            "safe_box_album",
                            if (it.getBooleanConfig("show_safe_box_album", true) == true) "1" else "0"
                        )
                    }
                save()
                GLog.d(TAG, 3, "trackStatus: use ${System.currentTimeMillis() - time}ms")
            }
            // Marked only inside the gate, right after save.
            markTrackedTime("pref_last_user_status_static_key")
        }
    }

    private fun trackAiInfo() {
        // AI info is reported at most once every three days.
        if (!isTrackedRecently("pref_last_ai_info_key", TimeUnit.DAYS.toMillis(3))) {
            // Below version 30 nothing is sent and no timestamp is written, so the check repeats
            // on every track() call.
            if (OSVersionUtils.isAtLeast(30)) {
                createTrack("2006009003").apply {
                    putProperty(
                        "ver",
                        AppVersionUtils.getVersionCode(ContextGetter.context, "com.oplus.aiunit")
                    )
                    // A fixed SDK version string, not read at run time.
                    putProperty("sdk_ver", "1.4.5-alphab3a4eba-SNAPSHOT")
                    putProperty("loc", ConfigAbilityWrapper.getString("region"))

                    // The six detect names asked of AISettings; each one that comes back maps to a
                    // short property key in the loop below.
                    val detectNames = ArrayList(
                        arrayListOf(
                            "aigc_segmentation",
                            "aigc_sdinpainting",
                            "image_passerby_recognition",
                            "image_deblur",
                            "image_dereflection",
                            "image_quality_enhancement"
                        )
                    )
                    val detectDataList = AISettings.getDetectDataList(ContextGetter.context, detectNames, null)
                    val stateMap = mutableMapOf<String, Any>()

                    // Names outside the six are ignored. If the same name appears twice, the later
                    // state overwrites the earlier one in stateMap.
                    for (data in detectDataList) {
                        when (data.detectName) {
                            "image_quality_enhancement" -> stateMap["enh"] = data.state
                            "image_dereflection" -> stateMap["ref"] = data.state
                            "aigc_sdinpainting" -> stateMap["com"] = data.state
                            "image_deblur" -> stateMap["blur"] = data.state
                            "image_passerby_recognition" -> stateMap["pass"] = data.state
                            "aigc_segmentation" -> stateMap["seg"] = data.state
                            else -> {}
                        }
                    }
                    // Only names AISettings actually returned become properties, so a missing
                    // feature leaves its key out rather than sending a default.
                    for ((key, value) in stateMap) {
                        putProperty(key, value)
                    }
                    save()
                }
                markTrackedTime("pref_last_ai_info_key")
            }
        }
    }

    /**
     * Groups CShot images by cshot_id so each cursor row is one burst group. Counts are joined
     * with "-" and sizes summed: groups of 3 and 5 photos give all_burst_count "3-5" and
     * all_burst_size equal to the two byte sums added. No rows or a failed query leaves "" and 0.
     */
    private fun SingleTrack.addCShotStatusMap() {
        val sqlStringBuilder = StringBuilder()
        var size = 0L
        try {
            QueryReq.Builder<Cursor>().setDaoType(0).setTableType(0)
                .setProjection(arrayOf("count(_id) as countId", "sum(_size) as sumSize"))
                .setWhere("$cShotWhereClause AND media_type = 1")
                .setOrderBy("bucket_id DESC")
                .setGroupBy("cshot_id")
                .setConvert(CursorConvert()).build().exec()?.use { cursor ->
                    val countIndex = cursor.getColumnIndex("countId")
                    // Columns are found through the aliases given in the projection, countId and
                    // sumSize.
                    val sizeIndex = cursor.getColumnIndex("sumSize")
                    var count = 0
                    while (cursor.moveToNext()) {
                        // A separator goes before every group except the first, so no dash leads
                        // or trails.
                        if (count > 0) {
                            sqlStringBuilder.append("-")
                        }
                        count += 1
                        sqlStringBuilder.append(cursor.getString(countIndex))
                        size += cursor.getLong(sizeIndex)
                    }
                }
        } catch (exception: Exception) {
            GLog.e(TAG, 3, "addCShotStatusMap: ", exception)
        }
        putProperty("all_burst_count", sqlStringBuilder.toString())
        putProperty("all_burst_size", size)
    }

    /**
     * Splits media by volume name: inside keeps rows on external_primary, otherwise every other
     * volume.
     */
    private fun getWhereVolumeClause(inside: Boolean): String {
        return if (inside) {
            "volume_name = 'external_primary'"
        } else {
            "volume_name != 'external_primary'"
        }
    }

    /**
     * Builds a prefix match on the file path, "_data LIKE '<path>/Dcim/%'", where the path is
     * OplusEnvironment's internal or external root and the separator is File.separator.
     */
    private fun getWhereDcimPathClause(isInnerDcim: Boolean): String {
        val dcimPathStringBuilder = StringBuilder()
        dcimPathStringBuilder.apply {
            append("_data LIKE '")
            if (isInnerDcim) {
                append(OplusEnvironment.getInternalPath())
            } else {
                append(OplusEnvironment.getExternalPath())
            }
            append(File.separator).append("Dcim").append(File.separator)
            append("%'")
        }
        return dcimPathStringBuilder.toString()
    }

    /**
     * Plain JPEG match, used as the inner clause of whereOliveJpgClause.
     */
    val whereJpgClause: String
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        get() = "mime_type = \"image/jpeg\""

    /**
     * Holds an OR, so it is only safe where getWhereImageVideoClause wraps it in parentheses;
     * otherwise the OR would escape the media_type condition.
     */
    val whereHeifClause: String
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        get() = "mime_type = \"image/heif\" OR mime_type = \"image/heic\""

    /**
     * Expands to "((media_type = 1) AND (mime_type = \"image/jpeg\")) AND (tagflags & 8388608 =
     * 8388608)", so a row must be a JPEG image with every bit of that flag set.
     */
    val whereOliveJpgClause: String
        @VisibleForTesting
        get() = "(" + getWhereImageVideoClause(isImage = true, whereClause = whereJpgClause) +
            ") AND (" + getWhereTagFlagsClause(8388608) + ")"

    /**
     * isImage true selects media_type 1 and false selects 3; for example (true, "x") yields
     * "(media_type = 1) AND (x)". Both parts are parenthesised so an OR inside whereClause stays
     * bound.
     */
    private fun getWhereImageVideoClause(isImage: Boolean, whereClause: String): String {
        val mediaType = if (isImage) 1 else 3
        return StringBuilder().apply {
            append("(media_type = ").append(mediaType).append(")")
            append(" AND (").append(whereClause).append(")")
        }.toString()
    }

    /**
     * SQLite binds & tighter than =, so this reads (tagflags & flags) = flags and a row matches
     * only when all bits of flags are set: with flags 6, tagflags 7 matches and 4 does not.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun getWhereTagFlagsClause(flags: Int): String =
        "tagflags & $flags = $flags"

    /**
     * Reads only the first row of the aggregate. The count goes in as is and the byte sum is
     * divided by 1024 into whole kilobytes, so 5,000,000 bytes becomes 4882.
     */
    private fun SingleTrack.addMediaInfo(type: AssetCountType) {
        var num = 0
        var size = 0

        var mediaCursor: Cursor? = null
        try {
            mediaCursor = queryMediaCursor(type)
            // A null cursor (query skipped) or an empty one leaves both values at 0.
            mediaCursor?.takeIf { it.moveToFirst() }?.run {
                num = getInt(0)
                size = (getLong(1) / 1024L).toInt()
            }
            if (GProperty.DEBUG) {
                GLog.d(
                    TAG, 3,
                    "addMediaInfo, num:${num}, mSize:${size}, type:${type}, type.number:${type.number}," +
                        " type.size:${type.size}"
                )
            }
        } catch (e: Exception) {
            GLog.e(TAG, 3, "addMediaInfo exception: ", e)
        } finally {
            // Closed in finally so the cursor is released on the exception path too.
            IOUtils.closeQuietly(mediaCursor)
        }
        // Put after the try so both keys are present even when the query failed or was skipped.
        putProperty(type.number, num)
        putProperty(type.size, size)
    }

    @Suppress("LongMethod", "ComplexCondition")
    private fun queryMediaCursor(type: AssetCountType): Cursor? {
        // Cleared only for external types when external storage is not mounted; the method then
        // returns null and runs no query.
        var needQuery = true
        // Recycled media are counted from table type 1, everything else from table type 0
        var tableType = 0
        val where = when (type) {
            AssetCountType.RECYCLE_IMAGE_INTERNAL -> {
                tableType = 1
                getWhereImageVideoClause(true, getWhereVolumeClause(true))
            }
            AssetCountType.RECYCLE_VIDEO_INTERNAL -> {
                tableType = 1
                getWhereImageVideoClause(false, getWhereVolumeClause(true))
            }
            // Both external recycle types share this branch; the image or video choice comes from
            // comparing type with RECYCLE_IMAGE_EXTERNAL.
            AssetCountType.RECYCLE_IMAGE_EXTERNAL,
            AssetCountType.RECYCLE_VIDEO_EXTERNAL -> {
                needQuery = OplusEnvironment.isExternalMounted()
                if (needQuery) {
                    tableType = 1
                    getWhereImageVideoClause(type == AssetCountType.RECYCLE_IMAGE_EXTERNAL, getWhereVolumeClause(false))
                } else {
                    null
                }
            }
            // ALL_VIDEO and ALL_PIC match on media_type alone with no extra clause.
            AssetCountType.ALL_VIDEO -> "media_type = 3"
            AssetCountType.GIF -> getWhereImageVideoClause(true, "mime_type = \"image/gif\"")
            AssetCountType.HEIF -> getWhereImageVideoClause(true, whereHeifClause)
            // A raw file matches by MIME type or by a path ending in .dng.
            AssetCountType.RAW -> getWhereImageVideoClause(
                true,
                "(mime_type = 'image/x-adobe-dng' OR _data like '%.dng')"
            )
            AssetCountType.DOLBY -> getWhereImageVideoClause(false, "(codec_type = 'video/dolby-vision')")
            // External counts select by volume name, unlike the DCIM types below, which select by
            // path prefix.
            AssetCountType.EXTERNAL_IMAGE, AssetCountType.EXTERNAL_VIDEO -> {
                needQuery = OplusEnvironment.isExternalMounted()
                if (needQuery) {
                    getWhereImageVideoClause(isImage = type == AssetCountType.EXTERNAL_IMAGE, whereClause = getWhereVolumeClause(false))
                } else {
                    null
                }
            }
            // External DCIM counts are also skipped when nothing is mounted, because
            // getExternalPath would not point at real media.
            AssetCountType.EXTERNAL_DCIM_IMAGE, AssetCountType.EXTERNAL_DCIM_VIDEO -> {
                needQuery = OplusEnvironment.isExternalMounted()
                if (needQuery) {
                    getWhereImageVideoClause(isImage = type == AssetCountType.EXTERNAL_DCIM_IMAGE, whereClause = getWhereDcimPathClause(false))
                } else {
                    null
                }
            }
            AssetCountType.INTERNAL_DCIM_IMAGE -> getWhereImageVideoClause(true, getWhereDcimPathClause(true))
            AssetCountType.INTERNAL_DCIM_VIDEO -> getWhereImageVideoClause(false, getWhereDcimPathClause(true))
            AssetCountType.OLIVE_JPG -> whereOliveJpgClause
            AssetCountType.ALL_PIC -> "media_type = 1"
        }
        // All branches share the count-and-size projection; only the where text and table type
        // differ.
        return if (needQuery) {
            QueryReq.Builder<Cursor>().setDaoType(0).setTableType(tableType)
                .setProjection(countAndSizeProjection)
                .setConvert(CursorConvert())
                .setWhere(where).build().exec()
        } else {
            null
        }
    }

    /**
     * No try here: the values come from the scan data manager and are put as returned.
     */
    private fun SingleTrack.addAILabelProcessStatusMap() {
        putProperty("label_num", ApiDmManager.getScanDM().getImageLabelTrack())
        putProperty("label_video_num", ApiDmManager.getScanDM().getVideoLabelTrack())
        putProperty("label_pic_n", ApiDmManager.getScanDM().getImageLabelCountTrack())
        putProperty("label_video_n", ApiDmManager.getScanDM().getVideoLabelCountTrack())
        putProperty("cloud_ocr_pic_num", ApiDmManager.getScanDM().getCloudOcrPictureCount())
        putProperty("ocr_pic_num", ApiDmManager.getScanDM().getAllOcrPictureCount())
        putProperty(
            "recall_detail",
            ApiDmManager.getScanDM().getMemoriesPropertyTrack(ContextGetter.context)
        )
        // Favourite counts come from the favorites provider rather than a media query.
        val imageCount = FavoritesProviderHelper.getImageCount(ContextGetter.context)
        val videoCount = FavoritesProviderHelper.getVideoCount(ContextGetter.context)
        putProperty("favorite_pic_num", imageCount)
        putProperty("favorite_video_num", videoCount)
        putProperty("recent_30_count", SearchDBHelper.queryMediaCountByRecentlyAdded(ContextGetter.context))
    }

    /**
     * Writes two album lists from the same getAllAlbums call. pic_set7_path takes the first seven
     * albums joined by "|"; inner_pic_set takes every album joined by "-". Each entry opens with a
     * single quote and holds a masked path or name.
     */
    private fun SingleTrack.addAlbumSetAlbumsMap() {
        val outStringBuilder = StringBuilder()
        val innStringBuilder = StringBuilder()
        try {
            val mediaAlbums = AllAlbumDataHelper.getAllAlbums(3, false, false)
            if (mediaAlbums.isNullOrEmpty()) {
                GLog.d(TAG, 3, "addAlbumSetAlbumsMap, mediaSets is empty.")
                // Returning inside the try skips both puts, so an empty album list adds neither
                // property.
                return
            }
            for ((i, mediaSet) in mediaAlbums.withIndex()) {
                // Indices 0 to 6, the first seven albums in the order getAllAlbums returns them.
                if (i < 7) {
                    if (i > 0) {
                        outStringBuilder.append("|")
                    }
                    outStringBuilder.append("'")
                    // Sets that are not MediaAlbum have no bucketPath, so they fall back to the
                    // masked name, as does any album with an empty path.
                    if (TextUtils.isEmpty((mediaSet as? MediaAlbum)?.bucketPath)) {
                        mediaSet.name?.let { outStringBuilder.append(PathMask.mask(it)) }
                    } else {
                        (mediaSet as? MediaAlbum)?.bucketPath?.let { outStringBuilder.append(PathMask.mask(it)) }
                    }
                }
                if (i > 0) {
                    innStringBuilder.append("-")
                }
                // 拿相册文件的完整路径
                innStringBuilder.append("'")
                // Same preference as the seven-album list: bucketPath when present, otherwise the
                // name, both passed through PathMask.
                if (!TextUtils.isEmpty((mediaSet as? MediaAlbum)?.bucketPath)) {
                    (mediaSet as? MediaAlbum)?.bucketPath?.let { innStringBuilder.append(PathMask.mask(it)) }
                } else {
                    mediaSet.name?.let { innStringBuilder.append(PathMask.mask(it)) }
                }
            }
        } catch (e: Exception) {
            GLog.e(TAG, 3, "addAlbumSetFirst7AlbumsMap, error:", e)
        }
        putProperty("pic_set7_path", outStringBuilder.toString())
        putProperty("inner_pic_set", innStringBuilder.toString())
    }

    /**
     * Requires location-resolve privacy authorisation. The return inside the inline use lambda
     * leaves the whole function, so neither property is added, and use still closes the ability.
     */
    private fun SingleTrack.addLocationAlbumsMap() {
        (ContextGetter.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)?.use {
                if (it.isPrivacyAuthorized("authorize_location_resolve") != true) {
                    return
                }
            }
        val outStringBuilder = StringBuilder()
        val inStringBuilder = StringBuilder()
        try {
            val albumSet = DataManager.getMediaObject(SourceConstants.Local.PATH_SET_LOCATION_ANY)
            if (albumSet is LocationAlbumSet) {
                // Reloaded before reading getCount so the sub-set range matches current data.
                albumSet.reload()
                val mediaItemList = albumSet.getSubMediaSet(0, albumSet.getCount())
                if (mediaItemList != null) {
                    for ((count, mediaItem) in mediaItemList.withIndex()) {
                        // Each entry is cast to MediaSet; a failed cast lands in the catch below
                        // and leaves both strings with whatever was built so far.
                        val countMap = (mediaItem as MediaSet).getSpecifiedCount(Bundle().apply {
                            putInt("key_require_specified_count", 3)
                        })
                        val imageCount = countMap["key_image_count"]
                        val videoCount = countMap["key_video_count"]
                        if (count > 0) {
                            outStringBuilder.append("|")
                        }
                        // Each location appears in both strings at the same position, image counts
                        // in one and video counts in the other: two locations A and B give
                        // "A*12|B*3" and "A*0|B*1".
                        outStringBuilder.append(mediaItem.name).append("*").append(imageCount)
                        if (count > 0) {
                            inStringBuilder.append("|")
                        }
                        inStringBuilder.append(mediaItem.name).append("*").append(videoCount)
                    }
                }
            }
        } catch (e: Exception) {
            GLog.e(TAG, 3, "addLocationAlbumsMap, error:", e)
        }
        putProperty("pic_address", outStringBuilder.toString())
        putProperty("video_address", inStringBuilder.toString())
    }

    /**
     * One segment per album, "maskedName-imageCount-videoCount", joined by "|"; an album with 120
     * images and 8 videos gives "<masked>-120-8".
     */
    private fun SingleTrack.addAllAlbumSetMap() {
        val allPicStringBuilder = StringBuilder()
        try {
            val mediaSets = AllAlbumDataHelper.getAllAlbums(3, false, false)
            if (mediaSets.isNullOrEmpty()) {
                GLog.d(TAG, 3, "addAllAlbumSetMap, mediaSets is empty.")
                // As in addAlbumSetAlbumsMap, this return skips the put, so no albums means no
                // pic_set_file_num at all.
                return
            }
            for ((count, mediaAlbum) in mediaSets.withIndex()) {
                mediaAlbum as MediaSet
                if (count > 0) {
                    allPicStringBuilder.append("|")
                }
                // Requests image and video counts through the key_require_specified_count bundle,
                // the same request addLocationAlbumsMap makes.
                val countMap = mediaAlbum.getSpecifiedCount(Bundle().apply {
                    putInt("key_require_specified_count", 3)
                })
                val fileNumAllCommonStr = countMap["key_image_count"]
                val fileNumAllCompression = countMap["key_video_count"]
                mediaAlbum.name?.let { allPicStringBuilder.append(PathMask.mask(it)) }
                allPicStringBuilder.append("-$fileNumAllCommonStr-$fileNumAllCompression")
            }
        } catch (e: Exception) {
            GLog.e(TAG, 3, "addAllAlbumSetMap: ", e)
        }
        putProperty("pic_set_file_num", allPicStringBuilder.toString())
    }

    /**
     * Counts images and videos per day value as "day*count" segments joined by "|". Both queries
     * share one try, so if the image query throws the video query never runs and video_times stays
     * empty.
     */
    private fun SingleTrack.addMediaItemGroupByDate() {
        val photoDate = StringBuilder()
        val videoDate = StringBuilder()
        try {
            QueryReq.Builder<Cursor>().setDaoType(0).setTableType(0)
                .setProjection(arrayOf("day", "count(_id) as countId"))
                .setWhere("media_type = 1")
                .setGroupBy("day").setConvert(CursorConvert()).build().exec().use {
                    val dateIndex = it.getColumnIndex("day")
                    val countIndex = it.getColumnIndex("countId")
                    var count = 0
                    while (it.moveToNext()) {
                        // The separator goes before every row except the first, tracked by count.
                        if (count > 0) photoDate.append("|")
                        photoDate.append(it.getString(dateIndex))
                        photoDate.append("*")
                        photoDate.append(it.getString(countIndex))
                        count += 1
                    }
                }
            QueryReq.Builder<Cursor>().setDaoType(0).setTableType(0)
                .setProjection(arrayOf("day", "count(_id) as countId"))
                .setWhere("media_type = 3")
                .setGroupBy("day").setConvert(CursorConvert()).build().exec().use {
                    val dateIndex = it.getColumnIndex("day")
                    val countIndex = it.getColumnIndex("countId")
                    var count = 0
                    while (it.moveToNext()) {
                        if (count > 0) videoDate.append("|")
                        videoDate.append(it.getString(dateIndex))
                        videoDate.append("*")
                        videoDate.append(it.getString(countIndex))
                        count += 1
                    }
                }
        } catch (e: Exception) {
            GLog.e(TAG, 3, "addMediaItemGroupByDate: ", e)
        }
        putProperty("pic_times", photoDate.toString())
        putProperty("video_times", videoDate.toString())
    }

    @Suppress("LongMethod")
    private fun SingleTrack.addAestheticsInfo() {
        // The arguments 1 and 3 are the media_type values for image and video, as used in the
        // queries above.
        putProperty("aesthetics_score_image", SeniorPickedTrackManager.getQualityScoreGroup(1))
        putProperty("aesthetics_score_video", SeniorPickedTrackManager.getQualityScoreGroup(3))
        putProperty("label_aesthetics_score_image", SeniorPickedTrackManager.getQualityScoreGroupByLabel(1))
        putProperty("label_aesthetics_score_video", SeniorPickedTrackManager.getQualityScoreGroupByLabel(3))
        // The result is keyed by media type; a missing key counts as 0.
        val prescanedResult = SeniorPickedTrackManager.queryMediaCountWithScoreLimit()
        val highScoreImageCount = prescanedResult[1] ?: 0
        val highScoreVideoCount = prescanedResult[3] ?: 0
        putProperty("featured_image", highScoreImageCount)
        putProperty("featured_video", highScoreVideoCount)
        // Image and video totals for the all-pictures album, used as denominators below and
        // written back to config at the end.
        val countMap = DataRepository.getAlbumModel("/Local/AllPicture").specifiedCount
        val imageCount = countMap.getInt("key_image_count")
        val videoCount = countMap.getInt("key_video_count")

        // Integer percent, truncated: 25 high-score images out of 200 is 12.5, sent as 12. The
        // guard sends 0 when there are no images and avoids dividing by zero.
        putProperty(
            "senior_image_percent", if (imageCount > 0) {
                (highScoreImageCount.toFloat() / imageCount * 100).toInt()
            } else {
                0
            }
        )
        putProperty(
            "senior_video_percent", if (videoCount > 0) {
                (highScoreVideoCount.toFloat() / videoCount * 100).toInt()
            } else {
                0
            }
        )

        val unScanedResult = SeniorPickedTrackManager.queryMediaCountWithNotScanned()
        putProperty("unscaned_image_cnt", unScanedResult[1] ?: 0)
        putProperty("unscaned_video_cnt", unScanedResult[3] ?: 0)
        // The daily distribution is only added when at least one high-score image exists;
        // high-score videos alone do not trigger it.
        if ((prescanedResult[1] ?: 0) > 0) {
            putProperty("featured_daily_distribution", SeniorPickedTrackManager.queryDailyCount())
        }
        (ContextGetter.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IConfigSetterAbility::class.java)?.use {
                // Besides tracking, this stores the combined media count in config through the
                // setter ability, closed by use afterwards.
                it.setIntConfig("gallery_media_count", imageCount + videoCount)
            }
    }

    /**
     * Builds the timeline model with the current sort order and reloads it before reading counts,
     * then sends "images-videos". Nothing is added if the model is not a BaseTimelineModel.
     */
    private fun SingleTrack.addTimelineMediaCount() {
        val isPositive = ApiDmManager.getSettingDM().isPositiveOrder()
        val bundle = Bundle().apply {
            putBoolean("is_positive_order", isPositive)
        }
        val model = DataRepository.getAlbumModel("/Local/TimelineAlbum", bundle)
        if (model is BaseTimelineModel) {
            model.reload()
            val specifiedCount = model.specifiedCount
            val imageCount = specifiedCount.get("key_image_count")
            val videoCount = specifiedCount.get("key_video_count")
            putProperty("timeline_media_count", "$imageCount-$videoCount")
        }
    }

    /**
     * Masked bucket paths joined by "|". An entry with a null path still gets its separator, which
     * leaves an empty slot between two bars.
     */
    private fun SingleTrack.addExternalAlbumPath() {
        val outAlbumStringBuilder = StringBuilder()
        try {
            @Suppress("NewApi")
            val mediaBucketSparseArray: SparseArray<BucketHelper.BucketEntry> =
                BucketHelper.loadBucketEntries(ContextGetter.context, 3, true)
            val mediaBucketSize = mediaBucketSparseArray.size()
            for (i in 0 until mediaBucketSize) {
                val bucketIndex = mediaBucketSparseArray.keyAt(i)
                val entry = mediaBucketSparseArray.valueAt(i)
                if (i > 0) {
                    outAlbumStringBuilder.append("|")
                }
                entry.mBucketPath?.let { outAlbumStringBuilder.append(PathMask.mask(it)) }
            }
        } catch (e: Exception) {
            GLog.e(TAG, 3, "addExternalAlbumPath, found exception: ", e)
        }
        putProperty("outer_pic_set", outAlbumStringBuilder.toString())
    }

    /**
     * group_concat returns every video duration comma separated in one value; commas become
     * dashes, so "1000,2500" is sent as "1000-2500". A null result stays null through ?.
     */
    private fun SingleTrack.addAllVideoDur() {
        val durations = QueryReq.Builder<String>().setDaoType(0).setTableType(0)
            .setProjection(arrayOf("group_concat(duration) as durations"))
            .setWhere("media_type = 3")
            .setConvert(StringConverter("durations")).build().exec()
        putProperty("all_video_duration", durations?.replace(",", "-"))
    }

    /**
     * The array is read by position: index 0 as the image count and index 1 as the video count.
     */
    private fun SingleTrack.addAllBoxNum() {
        val countArray = SafeBoxWrapper.getImageAndVideoCount()
        putProperty("secret_pic_num", countArray[0])
        putProperty("secret_video_num", countArray[1])
    }

    /**
     * Entry groups are read by position 0 and 1. The total album count adds both sizes, and the
     * self-built counts keep only entries whose mType is 128 before adding.
     */
    private fun SingleTrack.addAllAlbumCount() {
        try {
            val bucketEntryInfoGroup = BucketHelper.loadBucketEntries(ContextGetter.context, 3)
            val normalBucketMap = bucketEntryInfoGroup[0]
            val secretBucketMap = bucketEntryInfoGroup[1]
            putProperty("all_album_count", normalBucketMap.size + secretBucketMap.size)
            putProperty("hide_album_count", normalBucketMap.size)

            val selfBuildNormalAlbumCount = normalBucketMap.filter { it.mType == 128 }
            val selfBuildSecretAlbumCount = secretBucketMap.filter { it.mType == 128 }
            putProperty("self_all_album_count", selfBuildNormalAlbumCount.size + selfBuildSecretAlbumCount.size)
            putProperty("self_normal_album_count", selfBuildNormalAlbumCount.size)
        } catch (e: Exception) {
            GLog.e(TAG, 3, "submitAlbumSetCountInfo--found exception: ", e)
        }
    }

    /**
     * The two list values are joined by "|"; ?. passes null through when the data manager returns
     * no list.
     */
    private fun SingleTrack.addWidgetInfoMap() {
        putProperty("feeded_photo_widget", ApiDmManager.getWidgetDM().getWidgetCount(1))
        putProperty("customed_photo_widget", ApiDmManager.getWidgetDM().getWidgetCount(2))
        putProperty("widget_refresh_times", ApiDmManager.getWidgetDM().getEachWidgetDisplayCountOfDate(-1)?.joinToString("|"))
        putProperty("customed_widget_list_cnt", ApiDmManager.getWidgetDM().getEachCustomDisplayListSize()?.joinToString("|"))
        putProperty("moved_featured_photo", ApiDmManager.getWidgetDM().getExcludedRecommendedDisplayListSize())
    }

    /**
     * Counts images whose tagflags and ext_tag_flags have the given bits set. dof_pic_num is added
     * only when a row comes back, so a failed query leaves the key out instead of sending 0.
     */
    private fun SingleTrack.addPortraitPicCount() {
        try {
            QueryReq.Builder<Cursor>().setDaoType(0).setTableType(0)
                .setProjection(arrayOf("count(*)"))
                .setWhere(
                    "(tagflags > 0 " +
                        " AND media_type = 1" +
                        " AND tagflags&65536 = 65536" +
                        " AND ext_tag_flags&2 = 2)"
                )
                .setConvert(CursorConvert()).build().exec()?.use {
                    // The aggregate returns one row; count != 0 guards against an empty cursor
                    // before reading column 0.
                    if (it.moveToNext() && it.count != 0) {
                        putProperty("dof_pic_num", it.getInt(0))
                    }
                }
        } catch (e: Throwable) {
            GLog.w(TAG, 3, "addPortraitPicCount, fail: $e")
        }
    }

    /**
     * Aggregate without group by, so there is a single row; the loop still adds whatever rows
     * arrive. Both totals default to 0 when the query fails.
     */
    private fun SingleTrack.addLocalHdrPhotoMap() {
        var localHdrTotalCount = 0L
        var localHdrTotalSize = 0L
        try {
            val cursor = QueryReq.Builder<Cursor>()
                .setDaoType(0).setTableType(0)
                .setProjection(arrayOf("count(_id) as totalCount", "sum(_size) as totalSize"))
                .setWhere("tagflags & 262144 = 262144")
                .setConvert(CursorConvert()).build().exec()
            cursor?.use {
                val countIndex = it.getColumnIndex("totalCount")
                val sizeIndex = it.getColumnIndex("totalSize")
                while (it.moveToNext()) {
                    localHdrTotalCount += it.getLong(countIndex)
                    localHdrTotalSize += it.getLong(sizeIndex)
                }
            }
        } catch (e: Exception) {
            GLog.e(TAG, 3, "addLocalHdrPhotoMap: ", e)
        }

        putProperty("all_local_hdr_count", localHdrTotalCount)
        putProperty("all_local_hdr_size", localHdrTotalSize)
    }

    /**
     * Same count-and-size pattern as addLocalHdrPhotoMap with a different tagflags bit; the
     * defaults of 0 are put even after a failure.
     */
    private fun SingleTrack.addGroupPhotoMap() {
        var groupPhotoTotalCount = 0L
        var groupPhotoTotalSize = 0L
        try {
            val cursor = QueryReq.Builder<Cursor>()
                .setDaoType(0).setTableType(0)
                .setProjection(arrayOf("count(_id) as totalCount", "sum(_size) as totalSize"))
                .setWhere("tagflags & 4194304 = 4194304")
                .setConvert(CursorConvert()).build().exec()
            cursor?.use {
                val countIndex = it.getColumnIndex("totalCount")
                val sizeIndex = it.getColumnIndex("totalSize")
                while (it.moveToNext()) {
                    groupPhotoTotalCount += it.getLong(countIndex)
                    groupPhotoTotalSize += it.getLong(sizeIndex)
                }
            }
        } catch (e: Exception) {
            GLog.e(TAG, 3, "addGroupPhotoMap: ", e)
        }

        putProperty("all_gp_count", groupPhotoTotalCount)
        putProperty("all_gp_size", groupPhotoTotalSize)
    }

    /**
     * Same pattern again, but the catch takes Throwable, so errors as well as exceptions fall back
     * to the 0 defaults.
     */
    private fun SingleTrack.addUltraHdrPhotoMap() {
        var ultraHdrTotalCount = 0L
        var ultraHdrTotalSize = 0L
        try {
            val cursor = QueryReq.Builder<Cursor>()
                .setDaoType(0).setTableType(0)
                .setProjection(arrayOf("count(_id) as totalCount", "sum(_size) as totalSize"))
                .setWhere("tagflags & 2097152 = 2097152")
                .setConvert(CursorConvert()).build().exec()
            cursor?.use {
                val countIndex = it.getColumnIndex("totalCount")
                val sizeIndex = it.getColumnIndex("totalSize")
                while (it.moveToNext()) {
                    ultraHdrTotalCount += it.getLong(countIndex)
                    ultraHdrTotalSize += it.getLong(sizeIndex)
                }
            }
        } catch (e: Throwable) {
            GLog.e(TAG, 3, "addUltraHdrPhotoMap: ", e)
        }

        putProperty("all_ultra_hdr_count", ultraHdrTotalCount)
        putProperty("all_ultra_hdr_size", ultraHdrTotalSize)
    }

    /**
     * Both values come straight from the cloud sync data manager with no exception handling.
     */
    private fun SingleTrack.addCloudSyncMap() {
        putProperty("timeline_media_cloud_sync_count", ApiDmManager.getCloudSyncDM().getCloudSyncTimelineAlbumCount(ContextGetter.context))
        putProperty("all_media_cloud_sync_count", ApiDmManager.getCloudSyncDM().getCloudSyncAllAlbumCount())
    }

    /**
     * Stores wall-clock milliseconds under key, in the same preference file isTrackedRecently
     * reads, since both pass null for it.
     */
    private fun markTrackedTime(key: String) {
        SPUtils.setLong(ContextGetter.context, null, key, System.currentTimeMillis())
    }

    /**
     * True while the time since the last mark is within the interval. With a one-day interval, a
     * mark at 10:00 and now 09:00 the next day differ by 23 hours, so the report is skipped. A
     * missing key reads as 0, so a first run always reports; a clock set back before the mark also
     * gives true.
     */
    private fun isTrackedRecently(key: String, trackIntervalInterval: Long): Boolean {
        val lastTime = SPUtils.getLong(ContextGetter.context, null, key, 0L)
        return System.currentTimeMillis() - lastTime <= trackIntervalInterval
    }

    private fun SingleTrack.addLocalHdrConfig(configAbility: IConfigAbility) {
        // Nothing is added unless local HDR support is reported as true; null counts as
        // unsupported.
        if (configAbility.getBooleanConfig("feature_is_support_local_hdr") != true) {
            return
        }
        // Both switches default to true when unset; a null result is reported as "0".
        putProperty(
            "local_hdr_view",
            if (configAbility.getBooleanConfig("local_hdr_switch", true) == true) "1" else "0"
        )
        putProperty(
            "local_hdr_compare",
            if (configAbility.getBooleanConfig("brighten_compare_switch", true) == true) "1" else "0"
        )
    }

    /**
     * The whole card-case report is skipped while the card-case switch is off, so neither property
     * appears.
     */
    private fun SingleTrack.addCardCaseLabel() {
        if (!CardCaseUtils.isTurnOnCardCaseSwitch(ContextGetter.context)) {
            GLog.d(TAG, 3, "trackUserAssets addCarsCaseLabelMap isCardCaseSwitchOn=false")
            return
        }
        val movedCount = CardCaseTrackUtils.getMovedCardCount()
        val movableCount = CardCaseDataOperationApi.movableCountSet

        val removedCount = CardCaseTrackUtils.getRemovedCardCount()
        val movedAll = movedCount.sum()
        // Derived as all card-case album paths minus the moved total, not read from
        // movableCountSet: 10 paths with 4 moved give cardcase_label_num "4|6".
        val movableAll = CardCaseDataOperationApi.cardCaseAlbumPaths.size - movedAll

        val movedCertificateCt = movedCount.certificatesCount
        val movableCertificateCt = movableCount.certificatesCount
        val removedCertificateCt = removedCount.certificatesCount

        val movedBankCardCt = movedCount.bankCardCount
        val movableBankCardCt = movableCount.bankCardCount
        val removedBankCardCt = removedCount.bankCardCount

        val movedBillCt = movedCount.billCount
        val movableBillCt = movableCount.billCount
        val removedBillCt = removedCount.billCount

        // The labels are localized strings, so the text of cardcase_label depends on the device
        // language.
        val resources = ContextGetter.context.resources
        val movedCertificateLabel = resources.getString(R.string.base_card_case_moved_certificate_count)
        val movableCertificateLabel = resources.getString(R.string.base_card_case_movable_certificate_count)
        val removedCertificateLabel = resources.getString(R.string.base_card_case_removed_certificate_count)
        val movedBankCardLabel = resources.getString(R.string.base_card_case_moved_bank_card_count)
        val movableBankCardLabel = resources.getString(R.string.base_card_case_movable_bank_card_count)
        val removedBankCardLabel = resources.getString(R.string.base_card_case_removed_bank_card_count)
        val movedBillLabel = resources.getString(R.string.base_card_case_moved_bill_count)
        val movableBillLabel = resources.getString(R.string.base_card_case_movable_bill_count)
        val removedBillLabel = resources.getString(R.string.base_card_case_removed_bill_count)

        putProperty("cardcase_label_num", "$movedAll|$movableAll")
        // Nine label-count segments joined by "|", in the order moved, movable, removed for
        // certificates, then bank cards, then bills.
        putProperty(
            "cardcase_label",
            "$movedCertificateLabel$movedCertificateCt|$movableCertificateLabel$movableCertificateCt|" +
                "$removedCertificateLabel$removedCertificateCt|$movedBankCardLabel$movedBankCardCt|" +
                "$movableBankCardLabel$movableBankCardCt|$removedBankCardLabel$removedBankCardCt|" +
                "$movedBillLabel$movedBillCt|$movableBillLabel$movableBillCt|$removedBillLabel$removedBillCt"
        )
    }

    /**
     * Image and video byte totals by media type, plus free space on phone storage, with no
     * exception handling.
     */
    private fun SingleTrack.addStorageInfo() {
        val imageTotalSize = LocalMediaDataHelper.getTotalSizeByMediaType(1)
        val videoTotalSize = LocalMediaDataHelper.getTotalSizeByMediaType(3)
        val phoneStorage = StorageLimitHelper.getStorageAvailable(OplusEnvironment.StorageType.PHONE_STORAGE)

        putProperty("image_storage", imageTotalSize)
        putProperty("video_storage", videoTotalSize)
        putProperty("remain_storage", phoneStorage)
    }

    /**
     * Gated on face-scan privacy authorisation in the same way as addLocationAlbumsMap. Ages are
     * grouped from table type 9 and face counts by sex from table type 6, and all three properties
     * are written at the end even when a query failed.
     */
    private fun SingleTrack.addFaceAgeAndSex() {
        (ContextGetter.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)?.use {
                if (it.isPrivacyAuthorized("authorize_face_scan") != true) {
                    return
                }
            }

        val faceAgeCountArray = arrayOf(
            "avg_age", "num_image_faces", "num_video_faces"
        )
        val ageGroupInfo = StringBuilder()
        try {
            QueryReq.Builder<Cursor>()
                .setTableType(9)
                .setDaoType(0)
                .setProjection(faceAgeCountArray)
                .setWhere("avg_age > 0")
                .setOrderBy("num_all_faces DESC ")
                .setConvert(CursorConvert())
                .build().exec()?.use { cursor ->
                    val tempMap: HashMap<Int, IntArray> = HashMap()

                    while (cursor.moveToNext()) {
                        val avgAge = cursor.getInt(0)
                        val imageFaceCount = cursor.getInt(1)
                        val videoFaceCount = cursor.getInt(2)

                        var countTempArray = tempMap[avgAge]
                        if (countTempArray == null) {
                            countTempArray = intArrayOf(0, 0)
                            tempMap[avgAge] = countTempArray
                        }
                        countTempArray[0] += imageFaceCount
                        countTempArray[1] += videoFaceCount
                    }

                    var index = 0
                    // Iterates a HashMap, so the segment order follows the map rather than the
                    // query's ORDER BY. Each segment looks like "avg_age : 30-face_count : 7*1".
                    for ((key, value) in tempMap) {
                        if (index > 0) {
                            ageGroupInfo.append("|")
                        }
                        val videoKeyValue = "${value[0]}" + "*" + "${value[1]}"

                        ageGroupInfo.append("avg_age : " + key + "-face_count : " + videoKeyValue)
                        index++
                    }
                }
        } catch (e: Exception) {
            GLog.e(TAG, 3, "read face group info from db failed!", e)
        }
        // Column 0 is the count and column 1 the sex value, matching how both loops below read the
        // cursor.
        val faceSexCountArray = arrayOf("count(_data)", "sex")

        var maleImageCountSql = 0
        var femaleImageCountSql = 0
        try {
            QueryReq.Builder<Cursor>().setTableType(6)
                .setDaoType(0)
                .setProjection(faceSexCountArray)
                .setWhere(
                    "no_face != 1  AND media_type == 1 " +
                        "AND face_removable != 1  AND face_visible == 1 ) group by (sex"
                )
                .setConvert(CursorConvert()).build().exec()?.use { cursor ->
                    while (cursor.moveToNext()) {
                        val number = cursor.getInt(0)
                        val sex = cursor.getString(1)
                        // Only "1" and "0" are kept; other values are ignored, and if a value
                        // comes back twice the later row wins.
                        if (sex == "1") {
                            maleImageCountSql = number
                        } else if (sex == "0") {
                            femaleImageCountSql = number
                        }
                    }
                }
        } catch (e: Exception) {
            GLog.e(TAG, 3, "addFaceSexMap, from exception: ", e)
        }

        var maleVideoCountSql = 0
        var femaleVideoCountSql = 0
        try {
            QueryReq.Builder<Cursor>().setTableType(6)
                .setDaoType(0)
                .setProjection(faceSexCountArray)
                .setWhere(
                    "no_face != 1  AND media_type == 3 " +
                        "AND face_removable != 1  AND face_visible == 1 ) group by (sex"
                )
                .setConvert(CursorConvert()).build().exec()?.use { cursor ->
                    while (cursor.moveToNext()) {
                        val number = cursor.getInt(0)
                        val sex = cursor.getString(1)
                        if (sex == "1") {
                            maleVideoCountSql = number
                        } else if (sex == "0") {
                            femaleVideoCountSql = number
                        }
                    }
                }
        } catch (e: Exception) {
            GLog.e(TAG, 3, "addFaceSexMap, from exception: ", e)
        }

        putProperty("age_count", ageGroupInfo.toString())
        // Sent as image count then video count, for example "40*3" for 40 male image faces and 3
        // in video.
        putProperty("male_count", "$maleImageCountSql*$maleVideoCountSql")
        putProperty("female_count", "$femaleImageCountSql*$femaleVideoCountSql")
    }

    /**
     * Face counts come from the scan data manager. Normal and other person groups each become
     * their mGroupInfo values joined by "|", and an empty group list gives "".
     */
    private fun SingleTrack.addFaceGroupInfo() {
        val faceGroupNumSql = ApiDmManager.getScanDM().getAllFaceImageCount()
        val imageCountSql = ApiDmManager.getScanDM().getImageFaceCount()
        val videoCountSql = ApiDmManager.getScanDM().getVideoFaceCount()

        putProperty("file_faces", faceGroupNumSql)
        putProperty("file_face_count", imageCountSql)
        putProperty("videofile_face_count", videoCountSql)

        val normalPeopleGroup = GroupHelper.loadNormalPersonGroupEntries()
        val hidePeopleGroup = GroupHelper.loadOtherPersonGroupEntries()
        // with returns the builder itself through this, and toString then turns it into the
        // property value.
        val normalPeopleCount = with(StringBuilder()) {
            normalPeopleGroup.forEachIndexed { index, entry ->
                if (index > 0) {
                    append("|")
                }
                append(entry.mGroupInfo)
            }
            this
        }.toString()

        val hidePeopleCount = with(StringBuilder()) {
            hidePeopleGroup.forEachIndexed { index, entry ->
                if (index > 0) {
                    append("|")
                }
                append(entry.mGroupInfo)
            }
            this
        }.toString()

        putProperty("normal_people_count", normalPeopleCount)
        putProperty("hide_people_count", hidePeopleCount)
    }
}
