/*
 * Resolves addresses for photo GPS coordinates that lack one and writes the results in batches
 * through GeoCacheService. execute makes one pass: it collects the unresolved coordinates, looks
 * each one up through LocationManager, flushes the collected locations at the batch threshold, and
 * then notifies search suggestions. scopeJobReal must be set to an active coroutine Job before
 * execute runs, or the loop stops at its first entry. isReschedule then tells the caller whether
 * the pass ended because the locale cleanup reported dirty rows.
 */
package com.oplus.gallery.business_lib.model.data.location.service

import android.app.job.JobParameters
import android.content.Context
import com.oplus.aiunit.vision.GeoQueryDurationLog
import com.oplus.aiunit.vision.GeoUpdateInterruptedMessage
import com.oplus.aiunit.vision.GeoUpdateJobLog
import com.oplus.aiunit.vision.GeoUpdateQueryLogger
import com.oplus.gallery.addon.osense.LongBgTaskQuotaManager
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil
import com.oplus.gallery.business_lib.model.data.location.LocationManager
import com.oplus.gallery.business_lib.model.data.location.impl.GpsLocation
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import java.util.LinkedList
import kotlinx.coroutines.Job

class GeoUpdateJob(val context: Context, val params: JobParameters) {
    companion object {
        private const val TAG = "GeoUpdateJob"
        /**
         * Writing starts once the list grows past this count, so each mid-pass flush holds 51
         * locations.
         */
        private const val COMMIT_LIST_INTERVAL_COUNT = 50
    }

    var scopeJobReal: Job? = null

    /**
     * Set to true only when execute stops because cleanDBLocaleDirty returned true; every other
     * exit from execute sets it back to false.
     */
    var isReschedule = false
        private set
    private var geoCacheService: GeoCacheService? = GeoCacheService(context)

    fun execute() {
        GTrace.traceBegin("startGeoJob")
        LongBgTaskQuotaManager.add(context, "GeoUpdateJob.execute")

        val tsJobStart = System.currentTimeMillis()
        val unResolveGpsMap = geoCacheService?.collectUnresolvedGps()
        if (unResolveGpsMap != null) {
            val geoLocations = LinkedList<GpsLocation>()
            val gpsCount = unResolveGpsMap.size

            GLog.d(TAG, 3, GeoUpdateQueryLogger(gpsCount, tsJobStart))
            if (gpsCount > 0) {
                // 删除错误经纬度信息
                for (item in unResolveGpsMap) {
                    // The cleanup runs once per entry, before the lookup, so a true result ends
                    // the pass and drops any locations gathered since the last flush.
                    val dirtyNum = geoCacheService?.cleanDBLocaleDirty()
                    if (dirtyNum == true) {
                        isReschedule = true
                        SearchSuggestionProviderUtil.notifyLocationRecommendDirty(context)
                        GLog.d(TAG, 3, GeoUpdateJobLog)
                        LongBgTaskQuotaManager.remove(context, "GeoUpdateJob.execute")
                        GTrace.traceEnd()
                        return
                    }
                    // A null job counts as inactive, so cancel() or an unset job ends the pass
                    // here without writing the pending locations.
                    if (scopeJobReal?.isActive != true) {
                        // scope job is no longer active
                        GLog.e(TAG, 3, GeoUpdateInterruptedMessage)
                        isReschedule = false
                        LongBgTaskQuotaManager.remove(context, "GeoUpdateJob.execute interrupted")
                        GTrace.traceEnd()
                        return
                    }

                    val itemGpsInfo = item.value
                    val key = item.key
                    var latitude = itemGpsInfo[0]
                    var longitude = itemGpsInfo[1]
                    // Truncates each coordinate toward zero to six decimal places, e.g. 31.2304567
                    // becomes 31230456.7, then 31230456, then 31.230456.
                    longitude *= 1e6
                    longitude = longitude.toInt() / 1e6
                    latitude *= 1e6
                    latitude = latitude.toInt() / 1e6
                    val configAddress = LocationManager.lookupAddress(
                        latitude,
                        longitude,
                        3
                    )
                    // Coordinates for which no address is found are not added and so are not
                    // written in this pass.
                    if (configAddress != null) {
                        geoLocations.add(GpsLocation(key, itemGpsInfo, configAddress))
                    }
                    val isNeedCommit = geoLocations.size > COMMIT_LIST_INTERVAL_COUNT
                    if (isNeedCommit) {
                        geoCacheService?.writeGeoBatch(geoLocations)
                        geoLocations.clear()
                    }
                }
                // 提交最终查询结果到数据库
                geoCacheService?.writeGeoBatch(geoLocations)
                geoLocations.clear()
                SearchSuggestionProviderUtil.notifyLocationRecommendDirty(context)
            }
            GLog.d(TAG, 3, GeoQueryDurationLog(tsJobStart))
            LongBgTaskQuotaManager.remove(context, "GeoUpdateJob.execute end")
        }
        isReschedule = false
        GTrace.traceEnd()
    }

    fun cancel() {
        scopeJobReal?.cancel()
    }

    // Evaluated once, when the job object is created.
    val isActive: Boolean = scopeJobReal?.isActive == true
}
