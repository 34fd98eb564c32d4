/*
 * Reports media-sync statistics as single tracks. Each public entry point picks a track key and a
 * writer object and hands them to reportSingleTrack, which creates the track under one fixed event
 * id with a DcsSingleTrackTemplate. Several events share a writer class and are told apart by a
 * small integer or by a MultiCaseFunction constant. Some entry points filter first, reporting only
 * past a count or duration threshold or when parsed dates look abnormal. RescanStatisticData and
 * TaskStatisticData are mutable holders that the caller fills before reporting.
 */
package com.oplus.gallery.framework.abilities.mediadbsync;

import com.oplus.aiunit.vision.AnalyticsActionFunction;
import com.oplus.aiunit.vision.CountTrackProperty;
import com.oplus.aiunit.vision.DeleteTrackFunction;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.MultiCaseFunction;
import com.oplus.aiunit.vision.RescanStatisticTrackWriter;
import com.oplus.aiunit.vision.TrackPropertyFunction;
import com.oplus.aiunit.vision.TrackReportFunction;
import com.oplus.aiunit.vision.VolumeMountTrack;
import com.oplus.gallery.foundation.database.util.ParseDetail;
import com.oplus.gallery.foundation.tracing.Tracker;
import com.oplus.gallery.foundation.tracing.template.DcsSingleTrackTemplate;
import com.oplus.gallery.foundation.tracing.track.SingleTrack;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils;

import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MediaSyncActionStatistic {
    /**
     * Status values of 1 and 0; onStorageStatusChanged passes its status argument unchanged into
     * VolumeMountTrack.
     */
    public static final int MOUNTED = 1;
    public static final int UNMOUNTED = 0;

    /**
     * @param key: track条件
     * @param statisticAction: 属性填充
     */
    public static void reportSingleTrack(String key, Function1<SingleTrack, Unit> statisticAction) {
        // Every report goes through here, so all keys share the event id "2006016"; the
        // statisticAction is what fills the track's properties.
        Tracker.trackStore.createSingleTrack(key, "2006016", new DcsSingleTrackTemplate(), false, statisticAction);
    }

    public static String getSpecificDateFromMillisecond(long dateMillisecond) {
        return TimeUtils.getDateFormat("yyyy:MM:dd HH:mm:ss", null).format(new Date(dateMillisecond));
    }

    public static String getSpecificDateFromSecond(long dateSecond) {
        // Converts seconds to milliseconds in long arithmetic, so 1500 becomes 1,500,000 without
        // int overflow.
        return getSpecificDateFromMillisecond(dateSecond * 1000);
    }

    public static void onAppLaunchLocalCount(int localMediaFilesCount) {
        // Uses the same CountTrackProperty writer as onUrisSync; the second argument, 1 here and 0
        // there, separates the two.
        reportSingleTrack("sync_app_launch", new CountTrackProperty(localMediaFilesCount, 1));
    }

    public static void onBackFrontToSync() {
        reportSingleTrack("sync_back_to_front", MultiCaseFunction.SAVE_TRACK);
    }

    public static void onCheckWorkComplete(int tracksCount, int latestTakenCount) {
        // Both conditions must pass: tracksCount 9 is skipped, while tracksCount 10 with
        // latestTakenCount 1 is reported; a latestTakenCount of zero or below is always skipped.
        if (tracksCount < 10 || latestTakenCount <= 0) {
            return;
        }

        reportSingleTrack("sync_check_work", new DeleteTrackFunction(tracksCount, latestTakenCount, 0));
    }

    public static void onInfo(String tag, String logInfo) {
        reportSingleTrack("sync_info", new TrackPropertyFunction(tag, logInfo, 0));
    }

    public static void onStorageStatusChanged(int status, String volumeName) {
        reportSingleTrack("sync_storage_mount_status", new VolumeMountTrack(status, volumeName));
    }

    public static void onSyncPause() {
        // Pause and resume share the key "sync_pause" and differ only by MARK_TRACK_ONE versus
        // MARK_TRACK_ZERO.
        reportSingleTrack("sync_pause", MultiCaseFunction.MARK_TRACK_ONE);
    }

    public static void onSyncResume() {
        reportSingleTrack("sync_pause", MultiCaseFunction.MARK_TRACK_ZERO);
    }

    public static void onUrisSync(int incrementCount) {
        reportSingleTrack("sync_uris", new CountTrackProperty(incrementCount, 0));
    }

    public static boolean onSyncDateTaken(ParseDetail parseDetail) {
        // In debug builds the strict check logs any date change, including drifts under an hour
        // that the tolerant check below does not report.
        if (GProperty.DEBUG && isParseDatetakenAbnormal(parseDetail, true)) {
            GLog.w("MediaSyncActionStatistic", "onSyncDateTaken:" + parseDetail);
        }
        // Returns true only when a track was actually reported.
        if (!isParseDatetakenAbnormal(parseDetail, false)) {
            return false;
        }

        reportSingleTrack("sync_datetaken", new AnalyticsActionFunction(parseDetail, 2));
        return true;
    }

    /**
     * @param exactMatch true 时新旧时间必须完全一致，false 时允许一小时以内的偏差
     */
    private static boolean isParseDatetakenAbnormal(ParseDetail parseDetail, boolean exactMatch) {
        if (exactMatch) {
            // Strict mode flags any difference from a positive old value, an "EXCEPTION" reason,
            // or a value below the lower cutoff or past the current time. The cutoff is one
            // instant written in milliseconds for dateTaken and in seconds for dateModified.
            return ((parseDetail.mOldDateTaken > 0) && (parseDetail.mDateTaken != parseDetail.mOldDateTaken))
                    || ((parseDetail.mOldDateModified > 0) && (parseDetail.mDateModified != parseDetail.mOldDateModified))
                    || "EXCEPTION".equals(parseDetail.mReason)
                    || (parseDetail.mDateTaken < 631123200000L)
                    || (parseDetail.mDateModified < 631123200L)
                    || (parseDetail.mDateTaken > System.currentTimeMillis())
                    || (parseDetail.mDateModified > System.currentTimeMillis() / 1000);
        }
        // Tolerant mode allows 60*60*1000 = 3,600,000 ms for dateTaken and 3600 s for
        // dateModified. For example, old 10,000,000 and new 13,000,000 differ by 3,000,000, so
        // this clause stays false although strict mode would flag it. An old value of 0 or below
        // skips the comparison.
        return ((parseDetail.mOldDateTaken > 0) && (Math.abs(parseDetail.mDateTaken - parseDetail.mOldDateTaken) > 60 * 60 * 1000))
                || ((parseDetail.mOldDateModified > 0) && (Math.abs(parseDetail.mDateModified - parseDetail.mOldDateModified) > 60 * 60))
                || "EXCEPTION".equals(parseDetail.mReason)
                || (parseDetail.mDateTaken < 631123200000L)
                || (parseDetail.mDateModified < 631123200L)
                || (parseDetail.mDateTaken > System.currentTimeMillis())
                || (parseDetail.mDateModified > System.currentTimeMillis() / 1000);
    }

    public static void onRescan(RescanStatisticData rescanStatisticData) {
        // Rescan and database-corrupt events share RescanStatisticTrackWriter, with selector 0
        // here and 1 in onDbCorrupt.
        reportSingleTrack("sync_rescan", new RescanStatisticTrackWriter(rescanStatisticData, 0));
    }

    public static void onDbCorrupt(RescanStatisticData rescanStatisticData) {
        reportSingleTrack("sync_db_corrupt", new RescanStatisticTrackWriter(rescanStatisticData, 1));
    }

    public static void onTimeConsumingParseComplete(int rootCount, int shouldParse, long costTime) {
        // Parses with costTime below 60000 are dropped: 59999 is skipped and 60000 is reported.
        if (costTime < 60000L) {
            return;
        }

        reportSingleTrack("sync_time_consuming_parse", new TrackReportFunction(rootCount, shouldParse, costTime));
    }

    public static void onException(String tag, String logInfo) {
        // Shares TrackPropertyFunction with onInfo, using selector 1 instead of 0.
        reportSingleTrack("sync_exception", new TrackPropertyFunction(tag, logInfo, 1));
    }

    public static void onException(String tag, Throwable exception) {
        // Turns the throwable into a string with GTrace.getStackTrace and reports it through the
        // string overload under "sync_exception".
        onException(tag, GTrace.getStackTrace(25, exception));
    }

    /**
     * Plain public fields with no validation; whatever the caller sets, including null strings, is
     * handed to RescanStatisticTrackWriter.
     */
    public static class RescanStatisticData {
        public String anchorDateAdded;
        public int anchorCount;
        public String currentMinDateAdded;
        public int currentCount;
        public String triggerTime;

        @Override
        public String toString() {
            // Produces "RescanStatisticData{anchorDateAdded=…, …, triggerTime=…}"; the last value
            // and the closing brace are appended by LogStringHelper.
            StringBuilder logBuilder = LogMessageBuilder.newLogBuilder("RescanStatisticData{");
            logBuilder.append("anchorDateAdded=").append(anchorDateAdded).append(", ");
            logBuilder.append("anchorCount=").append(anchorCount).append(", ");
            logBuilder.append("currentMinDateAdded=").append(currentMinDateAdded).append(", ");
            logBuilder.append("currentCount=").append(currentCount).append(", ");
            return LogStringHelper.appendStringAndChar(logBuilder.append("triggerTime="), triggerTime, '}');
        }
    }

    /**
     * Mutable per-task counters filled by the caller; both task type fields start as TYPE_NONE,
     * and the TYPE_ constants are the string values for them.
     */
    public static class TaskStatisticData {
        public static final String TYPE_FULL = "full";
        public static final String TYPE_FULL_FORCE = "full_force";
        public static final String TYPE_INCREMENT = "increment";
        public static final String TYPE_NONE = "none";
        public static final String TYPE_URIS = "uris";
        public long mTaskCostTime; //耗时
        public String mTaskNextType = TYPE_NONE; //下一个任务类型
        public String mTaskType = TYPE_NONE;
        public int mTaskInitInsertCount; //初始插入次数
        public int mTaskInitDeleteCount; //删除的个数
        public int mTaskInitUpdateCount; //更新个数

        public int mTaskRealInsertCount; //实际插入次数
        public int mTaskRealDeleteCount; //实际删除的个数
        public int mTaskRealUpdateCount; //实际更新个数

        // 其它统计
        public int mTaskInsertHitMoveCount; //插入命中文件移动个数

        public int mTaskInsertHitOnlyRecordCount; //插入命中只记录个数
        public int mTaskInsertSimilarCount; //插入疑似命中个数
        public int mTaskInsertSimilarCostTime; //插入疑似耗时

        public int mTaskInsertHitSamePathCount; //插入命中相同路径个数
        public int mTaskUpdateHitSameCount; //更新命中相同个数
        public int mTaskUpdateHitDiffCount; //更新命中修改个数
        public int mTaskUpdateHitSameNameCount; //更新命中相同名称个数
        public int mTaskUpdateHitSameFileCount; //更新命中相同文件个数
        public int mTaskDeleteHitMountedCount; //删除命中个数（存储卡插入）
        public int mTaskDeleteHitUnmountedCount; //删除命中个数（存储卡移除）

        public void report() {
            // 任一计数超过 10 才上报
            if (mTaskInitInsertCount <= 10 && mTaskInitDeleteCount <= 10 && mTaskInitUpdateCount <= 10
                    && mTaskRealInsertCount <= 10 && mTaskRealDeleteCount <= 10 && mTaskRealUpdateCount <= 10) {
                return;
            }

            // Only the six init and real counts gate this call, so the hit, similar and cost
            // counters alone never trigger a report. For example, all six at 10 is skipped, while
            // mTaskRealInsertCount 11 is reported. AnalyticsActionFunction is also used by
            // onSyncDateTaken, with selector 2 there and 3 here.
            reportSingleTrack("sync_task", new AnalyticsActionFunction(this, 3));
        }
    }
}
