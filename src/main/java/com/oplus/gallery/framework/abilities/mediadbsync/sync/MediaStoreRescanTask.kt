/*
 * Decides whether the media provider must rescan internal storage, on Android R and above. run
 * seeds an anchor in shared preferences on first use, holding the newest date_added and the media
 * count. It then skips work for six hours after the last rescan. Next it queries the store's
 * oldest date_added and its count; an empty store, or one whose oldest entry is newer than the
 * anchor, counts as rebuilt. A healthy store just refreshes the anchor, while a rebuilt one is
 * reported and then either rescanned or re-anchored, depending on how many media have come back.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.sync

import android.content.Intent
import android.database.Cursor
import android.net.Uri
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.mediadbsync.MediaSyncActionStatistic
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Detects a cleared or rebuilt media store db by comparing its current minimum date_added and media count
 * with the anchor info saved earlier, and asks the media provider to rescan the internal storage when needed.
 */
class MediaStoreRescanTask {

    /**
     * Filled by checkMediaAndSetAnchor and startScan, then passed to onDbCorrupt and onRescan; the
     * same object is reused across calls on this instance.
     */
    val rescanStatistic = MediaSyncActionStatistic.RescanStatisticData()

    private fun updateAnchorInfo() {
        getMediaStoreAnchor()?.let {
            // An empty store reports max(date_added) 0, so the current time in seconds is stored
            // instead. A stored 0 would make initAnchorInfo treat the anchor as unset, and would
            // make any later entry look newer than the anchor.
            val maxDateAdd = if (it.maxDateAdded == 0L) {
                System.currentTimeMillis() / 1000
            } else {
                it.maxDateAdded
            }
            SPUtils.setLong(ContextGetter.context, null, LAST_MAX_DATE_ADDED_KEY, maxDateAdd)
            SPUtils.setInt(ContextGetter.context, null, LAST_MEDIA_COUNT_KEY, it.count)
            GLog.d(
                TAG, "setAnchorInfo, count = ${it.count}, " +
                    "maxDateAdd = ${MediaSyncActionStatistic.getSpecificDateFromSecond(maxDateAdd)}"
            )
        }
    }

    /**
     * Returns true only when the store looks rebuilt, and in that case leaves the anchor untouched
     * so isMediaScanCompleted can compare against the old count. A healthy store refreshes the
     * anchor through a second query. A null cursor, a missing row or any thrown error returns
     * false, so run stops.
     */
    @VisibleForTesting
    fun checkMediaAndSetAnchor(): Boolean {
        try {
            QueryReq.Builder<Cursor>().setDaoType(3).setTableType(0)
                .setProjection(arrayOf(MINIMUN_DATE_ADDED, COUNT))
                .setConvert(CursorConvert()).build()
                .exec()?.use {
                    if (it.moveToNext()) {
                        val minDateAdded = it.getLong(0)
                        val count = it.getInt(1)
                        rescanStatistic.anchorDateAdded =
                            MediaSyncActionStatistic.getSpecificDateFromSecond(getLastMaxDateAddedTime())
                        rescanStatistic.anchorCount = getLastMediaCount()
                        rescanStatistic.currentMinDateAdded =
                            MediaSyncActionStatistic.getSpecificDateFromSecond(minDateAdded)
                        rescanStatistic.currentCount = count
                        GLog.d(TAG, "checkMediaAndSetAnchor, rescanData = $rescanStatistic")
                        if (isMediaDbCorrupted(count, minDateAdded, getLastMaxDateAddedTime())) {
                            return true
                        }
                        updateAnchorInfo()
                        return false
                    }
                } ?: GLog.e(TAG, "checkMediaAndSetAnchor, cursor = null")
        } catch (throwable: Throwable) {
            GLog.e(TAG, "checkMediaAndSetAnchor failed.", throwable)
        }
        return false
    }

    /**
     * Stored in seconds; 0 means no anchor has been saved yet.
     */
    @VisibleForTesting
    fun getLastMaxDateAddedTime(): Long {
        return SPUtils.getLong(ContextGetter.context, null, LAST_MAX_DATE_ADDED_KEY, 0L)
    }

    @VisibleForTesting
    fun getLastMediaCount(): Int {
        return SPUtils.getInt(ContextGetter.context, null, LAST_MEDIA_COUNT_KEY, 0)
    }

    /**
     * Milliseconds since the epoch, written only by startScan; it stays 0 until the first rescan,
     * which makes isInTimeInterval return false.
     */
    @VisibleForTesting
    fun getLastMediaRescanTime(): Long {
        return SPUtils.getLong(ContextGetter.context, null, LAST_MEDIA_RESCAN_TIME_KEY, 0)
    }

    @VisibleForTesting
    fun getMediaStoreAnchor(): MediaStoreAnchorInfo? {
        try {
            // The aggregate projection yields one row, so only the first row is read: column 0 is
            // the count and column 1 is the newest date_added.
            QueryReq.Builder<Cursor>()
                .setDaoType(3)
                .setTableType(0)
                .setProjection(arrayOf(COUNT, MAXIMUN_DATE_ADDED))
                .setConvert(CursorConvert()).build()
                .exec()?.use {
                    if (it.moveToNext()) {
                        val count = it.getInt(0)
                        val maxDateAdded = it.getLong(1)
                        GLog.d(
                            TAG, "getMediaStoreAnchor count = $count, maxDateAdded = " +
                                MediaSyncActionStatistic.getSpecificDateFromSecond(maxDateAdded)
                        )
                        return MediaStoreAnchorInfo(count, maxDateAdded)
                    } else {
                        return null
                    }
                } ?: GLog.e(TAG, "getMediaStoreAnchor, cursor = null")
        } catch (throwable: Throwable) {
            GLog.e(TAG, "getMediaStoreAnchor failed.", throwable)
        }
        return null
    }

    @VisibleForTesting
    fun initAnchorInfo() {
        // Seeds the anchor only while none is stored; later runs keep the value until
        // checkMediaAndSetAnchor, run or startScan replace it.
        if (getLastMaxDateAddedTime() == 0L) {
            GLog.d(TAG, "initAnchorInfo")
            updateAnchorInfo()
        }
    }

    @VisibleForTesting
    fun isInTimeInterval(): Boolean {
        // Example: a rescan two hours ago leaves 14400 s of the six-hour interval, so this returns
        // true and run stops.
        val timeInterval = System.currentTimeMillis() - getLastMediaRescanTime()
        if (timeInterval < OFTEN_TIME_INTERVAL) {
            GLog.d(
                TAG, "isInTimeInterval, still need "
                    + "${(OFTEN_TIME_INTERVAL - timeInterval) / 1000}s"
            )
            return true
        }
        return false
    }

    /**
     * Example with an anchor of 1000: an oldest date_added of 1200 means every entry is newer than
     * anything seen before, so the result is true. An oldest of 800 gives false, and a count of 0
     * gives true whatever the dates.
     */
    @VisibleForTesting
    fun isMediaDbCorrupted(count: Int, minDateAdded: Long, lastMaxDateAdd: Long): Boolean {
        when {
            count == 0 -> {
                GLog.i(TAG, "isMediaDbCorrupted, count = 0, return true")
                return true
            }
            minDateAdded > lastMaxDateAdd -> {
                GLog.i(TAG, "isMediaDbCorrupted, minDateAdded > maxDateAdded(), return true")
                return true
            }
            else -> {
                return false
            }
        }
    }

    @VisibleForTesting
    fun isMediaScanCompleted(): Boolean {
        val primitive = getMediaStoreAnchor()
        // A failed query counts as completed. Otherwise the count must be at least COUNT_THRESHOLD
        // and at least 90% of the stored count. Example: with a stored 20000, a current 17000
        // passes the threshold but is below 18000, so the scan is not complete.
        return primitive == null || (primitive.count >= COUNT_THRESHOLD && primitive.count >= getLastMediaCount() * 0.9f)
    }

    fun run() {
        GLog.d(TAG, "run")
        if (!ApiLevelUtil.isAtLeastAndroidR()) {
            GLog.d(TAG, "run, is Q or under Q, return")
            return
        }
        // Placed before the interval check, so a first run stores an anchor even while rescans are
        // throttled.
        initAnchorInfo()
        if (isInTimeInterval()) {
            GLog.d(TAG, "run, the interval time is not more than 6 hours\uff0creturn")
            return
        }
        if (!checkMediaAndSetAnchor()) {
            GLog.d(TAG, "run, db not delete, return")
            return
        }
        // Reached only when the store looks rebuilt.
        MediaSyncActionStatistic.onDbCorrupt(rescanStatistic)
        if (!isMediaScanCompleted()) {
            startScan()
        } else {
            GLog.d(TAG, "run, media scan completed")
            // Enough media are back, so the anchor moves to the current store instead of scanning.
            updateAnchorInfo()
        }
        GLog.d(TAG, "run, end")
    }

    @VisibleForTesting
    fun startScan() {
        try {
            GLog.i(TAG, "startScan")
            // Both preference writes come before the broadcast. The anchor becomes now in seconds,
            // so entries already in the store are no longer newer than it. The rescan time in
            // milliseconds starts the six-hour throttle even if sending fails.
            val maxDate = System.currentTimeMillis()
            val currentMaxDate = maxDate / 1000
            SPUtils.setLong(ContextGetter.context, null, LAST_MAX_DATE_ADDED_KEY, currentMaxDate)
            SPUtils.setLong(ContextGetter.context, null, LAST_MEDIA_RESCAN_TIME_KEY, maxDate)
            rescanStatistic.triggerTime = MediaSyncActionStatistic.getSpecificDateFromMillisecond(maxDate)
            MediaSyncActionStatistic.onRescan(rescanStatistic)
            // The scan request names the internal storage root and is delivered only to the media
            // provider package.
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(OplusEnvironment.getInternalPath()).file)).apply {
                setPackage(AppBrandConstants.Package.PACKAGE_NAME_MEDIA_PROVIDER)
            }
            ContextGetter.context.sendBroadcast(intent)
        } catch (throwable: Throwable) {
            GLog.e(TAG, "startScan, failed.", throwable)
        }
    }

    companion object {
        /**
         * Minimum media count for isMediaScanCompleted to treat a scan as done.
         */
        @VisibleForTesting
        const val COUNT_THRESHOLD = 10000

        private const val TAG = "MediaStoreRescanTask"
        private const val LAST_MAX_DATE_ADDED_KEY = "last_max_date_added_time"
        private const val LAST_MEDIA_COUNT_KEY = "last_media_count"
        private const val LAST_MEDIA_RESCAN_TIME_KEY = "last_media_rescan_time"

        /** Minimum time between two rescans: 6 hours in milliseconds. */
        private const val OFTEN_TIME_INTERVAL = 21600000L

        /**
         * Aggregate expressions used as projections; the date_added values are compared in
         * seconds.
         */
        private const val MINIMUN_DATE_ADDED = "min(date_added)"
        private const val MAXIMUN_DATE_ADDED = "max(date_added)"
        private const val COUNT = "count(_id)"
    }
}
