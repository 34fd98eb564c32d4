/*
 * Reports a once-a-day summary of recommendation and detection statistics held by
 * IntelliFuncTrackDataHelper. The work runs in TrackScope and reads the last report time from
 * shared preferences. If less than a day has passed, no stored data exists or the data is invalid,
 * it only saves the current data and stops. Otherwise it builds a single event from the history
 * data, stores the report time and clears the helper's data.
 */
package com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker

import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.standard_lib.app.TrackScope
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.launch

class IntelliFuncProductTracker : IIntelliFuncProductTracker {
    companion object {
        const val TAG = "IntelliFuncProductTracker"
        const val PREF_LAST_INTELLI_FUNC_KEY = "pref_last_intelli_func_key"
    }

    override fun trackIntelliFuncRecommendEvent() {
        TrackScope.launch {
            // A missing key reads as 0, so the first call sees an elapsed time far above
            // 86,400,000 ms and is not skipped. Because of <=, a call exactly one day later still
            // counts as less than one day.
            val isLessOneDay = System.currentTimeMillis() - SPUtils.getLong(
                ContextGetter.context,
                null,
                PREF_LAST_INTELLI_FUNC_KEY,
                0
            ) <= 1000 * 60 * 60 * 24L //一天的毫秒值
            val skipTrack = isLessOneDay || IntelliFuncTrackDataHelper.getDataStringFromSp().isNullOrEmpty()
            // When a report is due but the helper holds no history data yet, saveTrackData is
            // called before the validity check.
            if (!skipTrack && IntelliFuncTrackDataHelper.historyTrackData == null) {
                IntelliFuncTrackDataHelper.saveTrackData()
            }
            val isValid = IntelliFuncTrackDataHelper.isDataValid()
            if (skipTrack || !isValid) {
                IntelliFuncTrackDataHelper.saveTrackData()
                GLog.d(TAG, 3) {
                    "do not need track, reason:is less one day $isLessOneDay, data is valid $isValid"
                }
                return@launch
            }
            val trackData = IntelliFuncTrackDataHelper.historyTrackData
            if (trackData != null) {
                val track = Tracker.trackStore.createSingleTrack(
                    "2006007081", //智能功能
                    "2006007" //图库智能功能（multi）
                )
                track.putProperty(
                    "rec_cnt",
                    IntelliFuncTrackDataHelper.buildTrackFormatData(trackData, true)
                )
                track.putProperty(
                    "rec_clk",
                    IntelliFuncTrackDataHelper.buildTrackFormatData(trackData, false)
                )
                track.putProperty("flaw_cnt", trackData.flawCount)
                // The averages use integer division guarded against a zero count; for example,
                // flawTime 900 over 4 flaws gives 225.
                track.putProperty(
                    "flaw_time",
                    if (trackData.flawCount == 0) 0L else trackData.flawTime / trackData.flawCount
                )
                track.putProperty("text_cnt", trackData.textOcrCount)
                track.putProperty(
                    "text_time",
                    if (trackData.textOcrCount == 0) 0L else trackData.textOcrTime / trackData.textOcrCount
                )
                track.save()
            }
            // The time is stored even when the history data was null, so the next report waits
            // another full day.
            SPUtils.setLong(
                ContextGetter.context,
                null,
                PREF_LAST_INTELLI_FUNC_KEY,
                System.currentTimeMillis()
            )
            IntelliFuncTrackDataHelper.clearTrackData()
        }
    }
}
