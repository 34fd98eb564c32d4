/*
 * Runs a background scan that finds local non-GIF images still missing at least one of four
 * two-bit flaw flags in ext_tag_flags and passes them in batches to IFlawDetectAbility. Each
 * onScan first compares a stored scan version with CURRENT_SCAN_VERSION and, on mismatch, clears
 * flag bits through a raw SQL call on the gallery content provider. One raw query then joins
 * scan_label to collect each image's scene ids and converts the rows to DetectItem. The shared
 * mScanImageCount tracks progress across rounds, which continue while the GalleryScan base allows;
 * the ability is then closed and the scan time recorded.
 */
package com.oplus.gallery.framework.abilities.scan.flaw

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import com.oplus.aiunit.vision.ErrorMessageFormatter
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.scan.ScanConfig
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScan
import com.oplus.gallery.framework.abilities.scan.utils.GalleryScanUtils
import com.oplus.gallery.framework.app.GalleryApplication

class FlawScanner(private val context: Context) : GalleryScan(context) {

    override fun getSceneName(): String = TAG

    override fun getScanType(): Int = 32768

    /**
     * SQL clause that is true when the two-bit flaw flag at [bitOffset] of ext_tag_flags is not set yet.
     */
    private fun flagNotSetClause(bitOffset: Int): String {
        // For example, with offset 34 and bits 34 and 35 holding 2, (ext_tag_flags>>34)&3 is 2, so
        // the clause is false; SQLite applies & before ==.
        return "((ext_tag_flags>>$bitOffset) & 3 == 0)"
    }

    override fun onScan(triggerType: Int, config: ScanConfig?) {
        super.onScan(triggerType, config)
        GLog.d(TAG, 5) { "onScan triggerType:$triggerType, config:$config" }
        markConditionsOnStartScan()
        val mScanVersion = GalleryScanUtils.getFlawScanVersion(mContext)
        if (CURRENT_SCAN_VERSION != mScanVersion) {
            GLog.d(TAG) { "onScan, flaw scan version changed, old version:$mScanVersion" }
            // Failures are logged and swallowed, so the scan still goes on to the query below.
            try {
                val start = System.currentTimeMillis()
                val call = context.contentResolver.call(
                    "com.oplus.gallery.database.provider.gallery",
                    "raw-execute",
                    null,
                    Bundle().apply {
                        // Clears the bits chosen by the mask on each local_media row that has any
                        // of them set; the AND value is the mask's bitwise complement, so other
                        // ext_tag_flags bits stay as they are.
                        putString(
                            "key_sql",
                            "update local_media "
                                    + "set ext_tag_flags=(ext_tag_flags & -1095216660481) "
                                    + "where (ext_tag_flags & 1095216660480)>0"
                        )
                    }
                )
                // A null Bundle from the provider call is logged as a failed reset.
                if (call != null) {
                    GLog.d(TAG) { "resetScanState, cost:${System.currentTimeMillis() - start}" }
                } else {
                    GLog.e(TAG, "resetScanState fail")
                }
            } catch (e: Throwable) {
                GLog.e(TAG, "resetScanState, error: ", e)
            }
            // Saved even when the reset call failed or threw, so the reset is tried only once per
            // version change.
            GalleryScanUtils.setFlawScanVersion(mContext, CURRENT_SCAN_VERSION)
        }
        // The inner join drops images with no scan_label row, and group by media_id with
        // group_concat folds an image's several label rows into one comma list such as '3,17'.
        // Rows must be at least 256 and at most 10800 on both sides and lack any of the four
        // flags; newest datetaken comes first.
        val select = "select ${DatabaseUtils.projectionsToString(LocalMediaItem.PROJECTION, "local_media")}" +
                ", group_concat(scene_id, ',') as labelIds " +
                "from local_media inner join scan_label " +
                "on scan_label._data = local_media._data " +
                "where local_media.media_type=1 " +
                "and ${DatabaseUtils.getDataValidWhere("local_media")} " +
                "and ${DatabaseUtils.getFilterOutTrashedWhere(null)} " +
                "and ${DatabaseUtils.getOnlyLocalFileWhere()} " +
                "and mime_type!='image/gif' " +
                "and width>=256 and width<=10800 " +
                "and height>=256 and height<=10800 " +
                "and  (${flagNotSetClause(32)}" +
                " or ${flagNotSetClause(34)}" +
                " or ${flagNotSetClause(36)}" +
                " or ${flagNotSetClause(38)})" +
                " group by media_id order by datetaken DESC"
        val builder = ErrorMessageFormatter.newRawQueryReqBuilder<List<DetectItem>>(0, 20)
            .setConvert(object : IConvert<Cursor, List<DetectItem>> {
                override fun convert(cursor: Cursor?): List<DetectItem> {
                    // A null or empty cursor yields an empty list, which ends onScan at the
                    // isEmpty check before any detection.
                    if (null == cursor) {
                        return emptyList()
                    }
                    if (cursor.count <= 0) {
                        return emptyList()
                    }
                    val list = ArrayList<DetectItem>()
                    val labelIdsColumnIndex = cursor.getColumnIndex(LABEL_IDS)
                    while (cursor.moveToNext()) {
                        // Column 0 is read as the id, which relies on LocalMediaItem.PROJECTION
                        // leading the select list.
                        val itemId = cursor.getInt(0)
                        // Rows of any other media type are skipped with continue instead of
                        // failing the whole conversion.
                        val mediaPath: Path = when (cursor.getInt(SORT_INDEX_MEDIA_TYPE)) {
                            1 -> LocalImage.ITEM_PATH.getChild(itemId)
                            3 -> LocalVideo.ITEM_PATH.getChild(itemId)
                            else -> continue
                        }
                        val labelIdsStr = if (cursor.isNull(labelIdsColumnIndex)) {
                            null
                        } else {
                            cursor.getString(labelIdsColumnIndex)
                        }
                        // Non-numeric pieces are dropped, so '3,x,17' gives [3, 17]; a null concat
                        // gives an empty list.
                        val labelIds = labelIdsStr?.split(",")?.mapNotNull { it.toIntOrNull() } ?: emptyList()
                        val mediaItem = LocalMediaItem.loadOrUpdateItem(mediaPath, cursor)
                        list.add(
                            DetectItem(
                                mediaItem = mediaItem,
                                labelIds = labelIds
                            )
                        )
                    }
                    return list
                }
            })
        val list: List<DetectItem> =
            builder.setQuerySql(select).build().exec()
        if (list.isEmpty()) {
            return
        }
        // If the application is not a GalleryApplication or has no such ability, the scan stops
        // here without detecting anything.
        val appContext = context.applicationContext
        val galleryApplication = appContext as? GalleryApplication
        val flawDetectAbility =
            galleryApplication?.getAppAbility(IFlawDetectAbility::class.java)
        if (flawDetectAbility == null) {
            GLog.e(TAG, 3, "onScan, flawDetectAbility is null")
            return
        }
        // Each round takes at most SCAN_SIZE_EACH_ROUND items from mScanImageCount onward; for
        // example, 25 items starting from a count of 0 give rounds [0,10), [10,20) and [20,25),
        // then the break. The loop also ends early when isAllowContinueScan returns false.
        while (isAllowContinueScan(0, Int.MAX_VALUE, true)) {
            bindSmallCore()
            val allSize = mScanImageCount + SCAN_SIZE_EACH_ROUND
            val maxIndex = if (allSize > list.size) {
                list.size
            } else {
                allSize
            }
            val subList = list.subList(mScanImageCount, maxIndex)
            flawDetectAbility.detect(subList)
            mScanImageCount += subList.size
            if (mScanImageCount >= list.size) {
                break
            }
        }
        // Reached after the last batch and after an early stop alike, so a partial scan also
        // closes the ability and updates the scan time; the early returns above skip both.
        flawDetectAbility.close()
        updateLastScanTime()
        GLog.d(TAG) {
            "onScan end, count:$mScanImageCount, cost:${System.currentTimeMillis() - mStartScanTime}"
        }
    }

    companion object {
        private const val TAG = "FlawScanner"
        private const val CURRENT_SCAN_VERSION = 1
        private const val SCAN_SIZE_EACH_ROUND = 10
        private const val LABEL_IDS = "labelIds"
        /**
         * Cursor column read as media type, tied to the column order of LocalMediaItem.PROJECTION.
         */
        private const val SORT_INDEX_MEDIA_TYPE = 14
    }
}
