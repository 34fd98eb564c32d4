/*
 * Abstract base for one kind of gallery scan. It keeps per-run counters and a snapshot of the
 * start conditions (time, battery, temperature, native heap). It decides whether the scan may go
 * on by combining its own cancel and interrupt flags with GalleryScanMonitor count and device
 * checks. It stores a last-scan time and a non-charging scan count in preferences, keyed by the
 * subclass's getScanType(), and turns the start and end readings into a ScanTrackInfo. A run is
 * expected to call onScan first, which sets mScanConfig, and markConditionsOnStartScan before
 * generateScanTrackItem; otherwise mScanConfig is null and the start fields keep their -1
 * defaults.
 */
package com.oplus.gallery.framework.abilities.scan.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Debug;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.business_lib.http.cloudparameter.CloudParamConfig;
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils;
import com.oplus.gallery.foundation.taskscheduling.monitor.IMonitorListener;
import com.oplus.gallery.foundation.taskscheduling.monitor.MonitorEvent;
import com.oplus.gallery.foundation.taskscheduling.monitor.MonitorEventName;
import com.oplus.gallery.foundation.util.cpu.OifaceBindUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.BatteryStatusUtil;
import com.oplus.gallery.foundation.util.systemcore.TemperatureUtil;
import com.oplus.gallery.framework.abilities.caching.CacheOperation;
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility;
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams;
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKey;
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory;
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions;
import com.oplus.gallery.framework.abilities.resourcing.options.SourceOperation;
import com.oplus.gallery.framework.abilities.resourcing.result.ImageResult;
import com.oplus.gallery.framework.abilities.scan.ScanConfig;
import com.oplus.gallery.framework.abilities.scan.helpers.ScanTrackInfo;
import com.oplus.gallery.framework.abilities.scan.utils.GalleryScanUtils;
import com.oplus.gallery.framework.app.GalleryApplication;

import java.util.HashMap;
import java.util.Map;

public abstract class GalleryScan implements IMonitorListener {

    public static final String IS_MONITOR = "is_monitor";

    /**
     * Each scan type is a distinct single-bit flag so types can be ORed into masks; bit 0 is
     * unused, e.g. FACE_SCAN is 2 and LABEL_SCAN is 4.
     */
    public static final int INVALID = -1;
    public static final int FACE_SCAN = 1 << 1;
    public static final int LABEL_SCAN = 1 << 2;
    public static final int SENIOR_SELECT_SCAN = 1 << 3;
    public static final int AUTO_CROP_SCAN = 1 << 4;
    public static final int OCR_SCAN = 1 << 5;

    public static final int MEMORIES_SCAN = 1 << 6;

    public static final int MEDIA_SCAN = 1 << 7;

    public static final int MODEL_DOWNLOAD_SCAN = 1 << 8;
    public static final int HIGHLIGHT_SCAN = 1 << 9;
    public static final int MULTI_MODAL_SCAN = 1 << 10;
    @Deprecated
    public static final int DOCUMENT_SCAN = 1 << 11;
    public static final int DMP_SYNC_SCAN = 1 << 12;
    public static final int O_CLOUD_SYNC_SCAN = 1 << 13;
    public static final int XQIP_CACHE_SCAN = 1 << 14;
    public static final int FLAW_SCANNER = 1 << 15;
    public static final int EDIT_INFO_SCAN = 1 << 16;

    /**
     * ORs fifteen flags, bits 1 through 16 except bit 11, giving 0x1F7FE; DOCUMENT_SCAN is left
     * out although getScanTypeDesc still names it.
     */
    public static final int ALL_SCAN_TYPE = MODEL_DOWNLOAD_SCAN
            | FACE_SCAN | LABEL_SCAN | SENIOR_SELECT_SCAN
            | AUTO_CROP_SCAN | OCR_SCAN | MEDIA_SCAN
            | MEMORIES_SCAN | HIGHLIGHT_SCAN | MULTI_MODAL_SCAN
            | O_CLOUD_SYNC_SCAN | DMP_SYNC_SCAN | XQIP_CACHE_SCAN
            | EDIT_INFO_SCAN | FLAW_SCANNER;

    public static final int MULTIPLE_3 = 3;
    /**
     * 3600 * 1000 ms is one hour.
     */
    public static final int SCAN_WENT_WELL_COST_TIME = 3600 * 1000;

    /**
     * Five seconds, in milliseconds.
     */
    public static final int SLEEP_TIME_EACH_BACH = 5000;

    public static final String SCAN_FORMAT_COUNT = "scan_format_count";

    private static final String TAG = "GalleryScan";

    /** 视频扫描最小时长,单位s */
    private static final int VIDEO_MIN_TIME = 2;
    /** 视频扫描最大时长,单位s */
    private static final int VIDEO_MAX_TIME = 600;
    // delay before killing the process
    private static final long KILL_PROCESS_DELAY = 30 * 1000L;

    private static final String DESC_FACE_SCAN = "FACE_SCAN";
    private static final String DESC_LABEL_SCAN = "LABEL_SCAN";
    private static final String DESC_SENIOR_SELECT_SCAN = "SENIOR_SELECT_SCAN";
    private static final String DESC_AUTO_CROP_SCAN = "AUTO_CROP_SCAN";
    private static final String DESC_OCR_SCAN = "OCR_SCAN ";
    private static final String DESC_MEMORIES_SCAN = "MEMORIES_SCAN";
    private static final String DESC_MEDIA_SCAN = "MEDIA_SCAN";
    private static final String DESC_MODEL_DOWNLOAD_SCAN = "MODEL_DOWNLOAD_SCAN";
    private static final String DESC_HIGHLIGHT_SCAN = "HIGHLIGHT_SCAN";
    private static final String DESC_MULTI_MODAL_SCAN = "MULTI_MODAL_SCAN";
    private static final String DESC_DOCUMENT_SCAN = "DOCUMENT_SCAN";
    private static final String DESC_DMP_SYNC_SCAN = "DMP_SYNC_SCAN";
    private static final String DESC_FLAW_SCANNER = "FLAW_SCANNER";
    private static final String DESC_O_CLOUD_SYNC_SCAN = "O_CLOUD_SYNC_SCAN";
    private static final String DESC_EDIT_INFO_SCAN = "EDIT_INFO_SCAN";
    private static final String DESC_XQIP_CACHE_SCAN = "XQIP_CACHE_SCAN";
    private static final String DESC_INVALID = "INVALID";
    private static final String PREF_PREFIX = "pref_scan_type_";
    private static final String PREF_SCAN_COUNT_24h_KEY_SUFFIX = "_scan_count_24h";
    private static final String PREF_LAST_SCAN_TIME_KEY_SUFFIX = "_last_scan_time_key";
    public Context mContext;
    public ScanConfig mScanConfig;
    public int mScanTriggerType;
    public long mStartTime;
    public int mAllCount;
    public int mRemainedNewCount;
    public int mNewCount;
    public int mUpdateCount;
    public boolean mIsFirstScan;
    /**
     * Mime type to number of items seen, filled by calculateScanFormatCount.
     */
    public Map<String, Integer> mScanFormatCount = new HashMap<>();
    /**
     * Stays -1, like mStartNativeHeapSize, until markConditionsOnStartScan runs.
     */
    public long mStartScanTime = -1;
    public float mStartScanBattery;
    public float mStartScanTemperature;
    public long mStartNativeHeapSize = -1;
    public int mScanImageCount = 0;
    public int mScanVideoCount = 0;
    /**
     * Zero means not interrupted; any other value is the reason set by onInterrupt and returned by
     * getReasonType.
     */
    private int mInterruptReason = 0;

    /**
     * Set only by onCancel; onScan does not clear it, so a cancelled instance stays cancelled.
     */
    private boolean mIsCancel;

    public GalleryScan(Context context) {
        mContext = context;
        mStartTime = System.currentTimeMillis();
    }

    /**
     * A null event counts as not a memory event, so getEndNativeHeapSize falls back to sampling
     * the heap.
     */
    private boolean isMemoryEvent(MonitorEvent monitorEvent) {
        if (monitorEvent != null) {
            return MonitorEventName.MEMORY.equals(monitorEvent.getEventName());
        }
        return false;
    }

    public void bindSmallCore() {
        if (GalleryScanUtils.isNormalScanPolicy()) {
            OifaceBindUtils.getInstance().bindTask();
        }
    }

    /**
     * The pre-increment stores 1 on the first sighting of a mime type; two JPEG items give
     * {"image/jpeg": 2}.
     */
    public void calculateScanFormatCount(MediaItem item) {
        Integer count = mScanFormatCount.get(item.getMimeType());
        if (count == null) {
            count = 0;
        }
        mScanFormatCount.put(item.getMimeType(), ++count);
    }

    /**
     * End-side values (time, battery, temperature, charging state) are read now, while start-side
     * values come from the fields set by markConditionsOnStartScan.
     */
    public ScanTrackInfo generateScanTrackItem(String scanType, long endNativeHeapSize, int scanCount
            , Map<String, String> extraStat) {
        ScanTrackInfo item = new ScanTrackInfo(scanType, mStartScanTime, System.currentTimeMillis(),
                mStartScanBattery, BatteryStatusUtil.getCurrentBatteryPercent(mContext), mIsFirstScan,
                mScanTriggerType, mScanImageCount, mScanVideoCount, mStartScanTemperature,
                TemperatureUtil.getCurrentTemperature(), mStartNativeHeapSize, endNativeHeapSize, scanCount,
                BatteryStatusUtil.isBatteryInCharging(false), extraStat);
        return item;
    }

    /**
     * A memory event already carries a measured heap size, so its value is used; any other event
     * takes a fresh Debug.getNativeHeapSize() reading.
     */
    public long getEndNativeHeapSize(MonitorEvent monitorEvent) {
        long endNativeHeapSize;
        if (isMemoryEvent(monitorEvent)) {
            endNativeHeapSize = (long) monitorEvent.getValue();
        } else {
            endNativeHeapSize = Debug.getNativeHeapSize();
        }

        return endNativeHeapSize;
    }

    public long getLastScanTime() {
        return GalleryScanUtils.getLastScanTime(mContext, getSpKeyOfLastScanTime());
    }

    /**
     * A recorded interrupt reason takes priority; otherwise the monitor works out the reason from
     * the run result and the before and after counts.
     */
    public int getReasonType(boolean isNormalRun, int oldScanCount, int newScanCount) {
        if (isInterrupt()) {
            return mInterruptReason;
        }
        return GalleryScanMonitor.getReasonTypeOnContinue(
                mContext, isNormalRun, oldScanCount, newScanCount, -1L, false);
    }

    public int getScanCountWithoutCharging() {
        return GalleryScanUtils.getScanCountWithoutCharging(mContext, getSpKeyOfScanCount());
    }

    /**
     * Example: a subclass whose getScanType() returns LABEL_SCAN (4) gets
     * "pref_scan_type_4_last_scan_time_key", so each scan type keeps its own time.
     */
    @VisibleForTesting
    public String getSpKeyOfLastScanTime() {
        return LogTextBuilderUtils.newLogBuilder(PREF_PREFIX).append(getScanType()).append(PREF_LAST_SCAN_TIME_KEY_SUFFIX).toString();
    }

    @VisibleForTesting
    public String getSpKeyOfScanCount() {
        // Same prefix scheme with the 24h count suffix, e.g. "pref_scan_type_4_scan_count_24h".
        return LogTextBuilderUtils.newLogBuilder(PREF_PREFIX).append(getScanType()).append(PREF_SCAN_COUNT_24h_KEY_SUFFIX).toString();
    }

    public Bitmap getThumbnail(MediaItem video) {
        return getThumbnail(video, false);
    }

    /**
     * Every check must pass, and the cheap flag checks run first, so the device check in
     * GalleryScanMonitor is skipped once cancelled or interrupted. mScanConfig must already be set
     * by onScan. Per-run image and video counts are checked against the limits in the config.
     */
    public boolean isAllowContinueScan(int scanCountInAllPeriod, int scanCount, boolean isPercentMustBeAllow) {
        return !isCancel() && !isInterrupt()
                && GalleryScanMonitor.isCountAllow(scanCountInAllPeriod, scanCount)
                && GalleryScanMonitor.isCountAllow(mScanImageCount, mScanConfig.getImageCount())
                && GalleryScanMonitor.isCountAllow(mScanVideoCount, mScanConfig.getVideoCount())
                && GalleryScanMonitor.isAllowContinueScan(mContext, isPercentMustBeAllow);
    }

    public boolean isCancel() {
        return mIsCancel;
    }

    public abstract int getScanType();

    public abstract String getSceneName();

    /**
     * Returns true by default; subclasses can override it to report a poor run.
     */
    public boolean isScanWentWell() {
        return true;
    }

    /**
     * Reads a cloud parameter whose default is "1". A null result yields false; any other value is
     * cast to boolean.
     */
    public boolean isCloudAllowLowConsumptionScan() {
        Object obj =
                CloudParamConfig.INSTANCE.getDefaultGroupValue(
                        "module_photo_scan",
                        "boolean_low_power_consumption_enable",
                        "1",
                "group_public");
        GLog.d(TAG, "isCloudAllowLowConsumptionScan " + obj);
        return (obj != null && (boolean) obj);
    }

    public boolean isInterrupt() {
        return mInterruptReason != 0;
    }

    /**
     * The device-condition check runs with the percent requirement on, and the video must also
     * fall within the allowed duration range.
     */
    public boolean isVideoAllowScan(LocalVideo video) {
        return GalleryScanMonitor.isAllowContinueScan(mContext, true) && isVideoDurationSupportScan(video);
    }

    /**
     * Both bounds are inclusive in seconds: 1 s is rejected, 2 s and 600 s are accepted, and 601 s
     * is rejected.
     */
    public boolean isVideoDurationSupportScan(LocalVideo video) {
        int videoDuration = video.getDurationInSec();
        return videoDuration >= VIDEO_MIN_TIME && videoDuration <= VIDEO_MAX_TIME;
    }

    /**
     * Baseline readings that generateScanTrackItem later pairs with end readings.
     */
    public void markConditionsOnStartScan() {
        mStartScanTime = System.currentTimeMillis();
        mStartScanBattery = BatteryStatusUtil.getCurrentBatteryPercent(mContext);
        mStartScanTemperature = TemperatureUtil.getCurrentTemperature();
        mStartNativeHeapSize = Debug.getNativeHeapSize();
    }

    public void onCancel() {
        mIsCancel = true;
    }

    public void onInterrupt(int reasonType) {
        mInterruptReason = reasonType;
    }

    @Override
    public void onMonitorRecord(@NonNull MonitorEvent monitorEvent, boolean isReachMinCount) {
        // The process-kill request, delayed by 30 s, is made only when the monitor says the
        // minimum count was reached; otherwise the event is ignored.
        if (isReachMinCount) {
            GalleryScanMonitor.killProcessIfNeed(mContext, KILL_PROCESS_DELAY);
        }
    }

    /**
     * Resets only the per-run image and video counters; cancel, interrupt and mScanFormatCount
     * keep their values.
     */
    public void onScan(int scanTriggerType, ScanConfig config) {
        mScanTriggerType = scanTriggerType;
        mScanConfig = config;
        mScanVideoCount = 0;
        mScanImageCount = 0;
        bindSmallCore();
    }

    public void sleep(int durationMillis) {
        try {
            Thread.sleep(durationMillis);
        } catch (InterruptedException e) {
            // An interrupted sleep is logged and the method returns early instead of throwing.
            GLog.e(TAG, "sleep", e);
        }
    }

    public void updateLastScanTime() {
        // Interrupted runs leave the stored time untouched, and it is written only when the config
        // asks for time recording.
        if (isInterrupt()) {
            return;
        }

        if (mScanConfig.isRecordTime()) {
            GalleryScanUtils.setLastScanTime(mContext, getSpKeyOfLastScanTime(), System.currentTimeMillis());
        }
    }

    public void updateScanCountWithoutCharging(int scanCount) {
        // Scans done while charging are not counted. Otherwise the monitor refreshes its recording
        // first, then the stored count grows by scanCount, e.g. 10 + 5 stored as 15.
        if (BatteryStatusUtil.isBatteryInCharging(false)) {
            return;
        }
        GalleryScanMonitor.refreshScanRecordingIfNecessary(mContext);
        GalleryScanUtils.setScanCount(mContext, getSpKeyOfScanCount(),
                getScanCountWithoutCharging() + scanCount);
    }

    /**
     * A full thumbnail uses the full-size key with no crop; otherwise a center-rect crop is used.
     * Both read from the local source through the read/write cache. The resourcing ability is
     * closed in finally even if the request throws. Null is returned when the ability, the key or
     * the result is missing.
     */
    public Bitmap getThumbnail(MediaItem video, boolean fullThumbnail) {
        IResourcingAbility resourcingAbility = ((GalleryApplication) mContext.getApplicationContext())
                .getAppAbility(IResourcingAbility.class);
        ResourceKey mediaItemKey = ResourceKeyFactory.createResourceKey(video);

        ResourceGetOptions getOptions = new ResourceGetOptions(
                fullThumbnail ? ThumbnailSizeUtils.getFullThumbnailKey() : 1,
                -1, -1,
                fullThumbnail ? CropParams.noCrop() : CropParams.centerRectCrop(),
                CacheOperation.ReadWriteAllCache.INSTANCE, SourceOperation.ReadLocal.INSTANCE);
        if (resourcingAbility != null && mediaItemKey != null) {
            try {
                ImageResult<Bitmap> imageResult = resourcingAbility.requestBitmap(mediaItemKey, getOptions, null, null);
                if (imageResult != null) {
                    return imageResult.getResult();
                }
            } finally {
                resourcingAbility.close();
            }
        }
        return null;
    }

    /**
     * Uses the persisted non-charging count as the all-period count.
     */
    public boolean isAllowContinueScan(int scanCount) {
        return isAllowContinueScan(getScanCountWithoutCharging(), scanCount);
    }

    public boolean isAllowContinueScan(int scanCountInAllPeriod, int scanCount) {
        // The percent check is not required here, unlike in isVideoAllowScan.
        return isAllowContinueScan(scanCountInAllPeriod, scanCount, false);
    }

    /**
     * Only single flags map to a name; INVALID, combined masks and unknown values all give
     * "INVALID".
     */
    public static String getScanTypeDesc(int scanType) {
        switch (scanType) {
            case FACE_SCAN: return DESC_FACE_SCAN;
            case LABEL_SCAN: return DESC_LABEL_SCAN;
            case SENIOR_SELECT_SCAN: return DESC_SENIOR_SELECT_SCAN;
            case AUTO_CROP_SCAN: return DESC_AUTO_CROP_SCAN;
            case OCR_SCAN: return DESC_OCR_SCAN;
            case MEDIA_SCAN: return DESC_MEDIA_SCAN;
            case HIGHLIGHT_SCAN: return DESC_HIGHLIGHT_SCAN;
            case MODEL_DOWNLOAD_SCAN: return DESC_MODEL_DOWNLOAD_SCAN;
            case MEMORIES_SCAN: return DESC_MEMORIES_SCAN;
            case MULTI_MODAL_SCAN: return DESC_MULTI_MODAL_SCAN;
            case O_CLOUD_SYNC_SCAN: return DESC_O_CLOUD_SYNC_SCAN;
            case DOCUMENT_SCAN: return DESC_DOCUMENT_SCAN;
            case DMP_SYNC_SCAN: return DESC_DMP_SYNC_SCAN;
            case EDIT_INFO_SCAN: return DESC_EDIT_INFO_SCAN;
            case XQIP_CACHE_SCAN: return DESC_XQIP_CACHE_SCAN;
            case FLAW_SCANNER: return DESC_FLAW_SCANNER;
            default:
                return DESC_INVALID;
        }
    }
}
