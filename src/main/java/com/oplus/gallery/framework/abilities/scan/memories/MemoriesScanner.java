/*
 * Generates memories in a background scan pass. First it checks network permission, a low-power
 * rule and the time since the last created memory. It then walks the list from MemoriesFactory and
 * calls doScan on each item, stopping after the first success on a later pass or running through
 * the list on a first pass. Each success stores the creation time and group type, raises an
 * in-memory counter and a preference-backed counter, and may record scan info. The non-charging
 * count is checked before every item and goes into the final tracking record. mCurrentScanMemories
 * is shared with onInterrupt and tracking under the instance lock, so an interrupt reaches the
 * memory being scanned.
 */
package com.oplus.gallery.framework.abilities.scan.memories;

import android.content.Context;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.LogViaString;
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils;
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary;
import com.oplus.gallery.business_lib.model.data.label.LabelSearchEngine;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesProviderHelper;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesScannerHelper;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesUtils;
import com.oplus.gallery.foundation.taskscheduling.monitor.MonitorEvent;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.BatteryStatusUtil;
import com.oplus.gallery.framework.abilities.scan.ScanConfig;
import com.oplus.gallery.framework.abilities.scan.helpers.ScanTrackHelper;
import com.oplus.gallery.framework.abilities.scan.helpers.ScanTrackInfo;
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScan;
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScanMonitor;
import com.oplus.gallery.framework.abilities.scan.utils.GalleryScanUtils;
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 回忆扫描
 */
public class MemoriesScanner extends GalleryScan {
    static final private String TAG = "GalleryScan.MemoriesScanner";

    private static final String SCENE_NAME = "MemoriesScanner";

    private static final String SCENE_SCANNER_INVALID_TYPE = "MemoriesScanner_InvalidType";

    private static final String SCENE_SCANNER_NETWORK_DISCONNECT = "MemoriesScanner_NetworkDisconnect";

    private static final int MEMORIES_SCAN_ALL = 1;

    private static final int MEMORIES_SCAN_SINGLE = 2;

    // for track
    private static final String CURRENT_SCAN_MEMORIES = "current_scan_memories";

    private static final String MEMORIES_SCAN_COUNT = "memories_scan_count";

    /**
     * Memory whose doScan is running. It is written and read only inside synchronized (this), so
     * onInterrupt and trackMemoriesScan see either that memory or null. It is cleared after each
     * item.
     */
    private Memories mCurrentScanMemories;

    /**
     * Loaded from the "memories_scan_count_24h" preference at the start of onScan and updated by
     * addScanCountIfNoCharging. Each loop iteration needs GalleryScanMonitor.isCountAllow(value,
     * 10) to continue, and tracking passes the value to getReasonType with the same 10.
     */
    private int mMemoriesScanCountNotInCharging = 0; // 非充电时扫描的回忆数量，用于监控

    /**
     * Counts successful doScan calls in this instance, whether or not the device is charging. It
     * is never reset here, so it accumulates across onScan runs, and it is reported under
     * MEMORIES_SCAN_COUNT.
     */
    private int mMemoriesScanCount = 0;

    public MemoriesScanner(Context context) {
        super(context);
    }

    /**
     * 开始扫描回忆
     * @param triggerType 触发类型
     * @param scanConfig 扫描配置项
     */
    @Override
    public void onScan(int triggerType, ScanConfig scanConfig) {
        LogStringHelper.logWarningWithCode("onScan, start memory scan triggerType =", triggerType, TAG);

        super.onScan(triggerType, scanConfig);
        // 未允许使用网络时不扫描
        if (!NetworkPermissionManager.isUseOpenNetwork()) {
            ScanTrackHelper.trackStopReasonOnStart(mContext, SCENE_SCANNER_NETWORK_DISCONNECT, triggerType);
            return;
        }
        // 云端允许低功耗扫描、未充电并且已生成过回忆的情况下，停止回忆生成
        if (isLowPowerConsumptionStopScan()) {
            trackStopMemoriesScan(8);
            GLog.d(TAG, "onScan, run in low power consumption mode, no need to scan");
            return;
        }
        // -1 means no memory has been created yet, which selects a full pass. Otherwise a
        // single-memory pass runs only when getAbsDaysBetweenTwoDates reports at least one day; a
        // result of 0 leaves scanType at -1 and ends the scan.
        long lastScanTime = MemoriesUtils.getLastMemoriesCreatedTime(mContext);
        int scanType = -1;
        if (lastScanTime == -1) {
            scanType = MEMORIES_SCAN_ALL;
        } else {
            // 与上次生成回忆的时间相隔超过一天时，才再次生成
            long daysBetween = MemoriesScannerHelper.getAbsDaysBetweenTwoDates(lastScanTime,
                    System.currentTimeMillis());

            if (daysBetween > 0) {
                scanType = MEMORIES_SCAN_SINGLE;
            }
        }
        if (scanType == -1) {
            GLog.d(TAG, LogViaString.newLogBuilder("onScan, less than two days ,return lastMemoriesCreatedTime =")
                    .append(TimeUtils.getFormatDateTime(lastScanTime)).toString());
            ScanTrackHelper.trackStopReasonOnStart(mContext, SCENE_SCANNER_INVALID_TYPE, triggerType);
            return;
        }
        // mIsFirstScan sets the loop's exit rule below: a full pass keeps going after a success,
        // while a single pass breaks after its first success.
        mIsFirstScan = scanType == MEMORIES_SCAN_ALL;

        int createMemorySize = 0;

        ArrayList<Memories> memoriesList = MemoriesFactory.INSTANCE.getAllMemories();
        // 可用于判断在开始扫描的标记
        markConditionsOnStartScan();

        boolean isBatteryInCharging = BatteryStatusUtil.isBatteryInCharging(false);
        mMemoriesScanCountNotInCharging =
                ComponentPrefUtils.getIntPref(mContext, "memories_scan_count_24h", 0);
        // With a null or empty list no memory is created, but tracking, updateLastScanTime and the
        // theme download below still run.
        if (memoriesList != null && !memoriesList.isEmpty()) {
            int lastCreatedMemoriesGroupType = -1;
            if (!LabelDictionary.isDictionaryLoaded()) {
                // 生成回忆前先加载标签字典
                GLog.d(TAG, "onScan, label dictionary is not loaded, firstly load it!");
                LabelSearchEngine.getInstance().loadDictionary(mContext, false);
            }
            for (Memories memories : memoriesList) {
                // All four checks are re-evaluated before every item. The first failure ends the
                // whole loop rather than skipping that item, so an interrupt or reaching the count
                // limit stops all remaining memories.
                if (!isCancel() && !isInterrupt()
                        && GalleryScanMonitor.isCountAllow(mMemoriesScanCountNotInCharging, 10)
                        && GalleryScanMonitor.isAllowContinueScan(mContext, false)) {
                    // lastCreatedMemoriesGroupType changes only on success, and failed items leave
                    // it alone. After a memory of type T is created, every later item of type T is
                    // skipped until one of another type succeeds. Example: types A, A, B where the
                    // first A succeeds runs A, skips the second A, then runs B.
                    if (lastCreatedMemoriesGroupType == memories.getMemoriesGroupType()) {
                        GLog.d(TAG, "onScan, same group type ,continue memory =" + memories);
                        continue;
                    }
                    // Published under the lock before doScan so onInterrupt can call interrupt()
                    // on this exact memory while it runs.
                    synchronized (this) {
                        mCurrentScanMemories = memories;
                    }
                    if (memories.doScan(triggerType)) {
                        GLog.d(TAG, "onScan, create memories success  =" + memories);
                        lastCreatedMemoriesGroupType = memories.getMemoriesGroupType();
                        createMemorySize++;
                        // Stored right after each success, so the time gate at the top of the next
                        // onScan counts from the latest created memory even if this pass stops
                        // later.
                        setLastMemoriesCreatedTime();
                        setLastMemoriesCreatedGroupType(memories.getMemoriesGroupType());
                        // Updates mMemoriesScanCountNotInCharging before the next iteration's
                        // isCountAllow check, so on battery the count limit can stop the loop
                        // mid-pass.
                        isBatteryInCharging = addScanCountIfNoCharging() || isBatteryInCharging;
                        // 将扫描回忆的数量埋下供有效监控
                        recodeScanInfoIfNeed();
                        if (!mIsFirstScan) {
                            synchronized (this) {
                                mCurrentScanMemories = null;
                            }
                            break;
                        }
                    } else {
                        GLog.d(TAG, "onScan, no memeries: " + memories);
                    }
                    synchronized (this) {
                        mCurrentScanMemories = null;
                    }
                } else {
                    // 条件不满足时停止扫描
                    GLog.d(TAG, "onScan, not ready to continue so break " + memories);
                    break;
                }
            }
        }
        // Recorded with no monitor event. mCurrentScanMemories has been reset to null on every
        // exit from the loop, so no current memory name is included.
        trackMemoriesScan(null, false);
        if (createMemorySize <= 0) {
            GLog.d(TAG, "onScan: createMemorySize is 0");
        }
        updateLastScanTime();
        GLog.i(TAG, "onScan start auto download in Wifi");
        ApiDmManager.getVideoEditorDM().autoDownloadThemeInWifi();
        GLog.i(TAG, "onScan, memory scan end");
    }

    /**
     * 增加非充电情况下的扫描数量
     * @return true 如果处于充电状态下
     */
    private boolean addScanCountIfNoCharging() {
        // Returns true when charging. On battery it first refreshes the scan recording, then reads
        // the stored 24h count, adds one and writes it back. Example: a stored 3 becomes 4 in both
        // the preference and mMemoriesScanCountNotInCharging.
        boolean ret = true;
        mMemoriesScanCount += 1;
        if (!BatteryStatusUtil.isBatteryInCharging(false)) {
            ret = false;
            GalleryScanMonitor.refreshScanRecordingIfNecessary(mContext);
            int count = ComponentPrefUtils.getIntPref(mContext, "memories_scan_count_24h", 0)
                    + 1;
            mMemoriesScanCountNotInCharging = count;
            ComponentPrefUtils.setIntPref(mContext, "memories_scan_count_24h", count);
        }
        return ret;
    }

    /**
     * 判断是否在低功耗状态下停止扫描
     *
     * @return true 云端允许低功耗扫描、未充电并且已生成过回忆的情况下
     */
    private boolean isLowPowerConsumptionStopScan() {
        if (isCloudAllowLowConsumptionScan()) {
            if (!BatteryStatusUtil.isBatteryInCharging(false)) {
                return MemoriesProviderHelper.hasMemoriesCreated();
            } else {
                GLog.d(TAG, "inLowPowerConsumptionScan battery charging");
                return false;
            }
        } else {
            GLog.d(TAG, "inLowPowerConsumptionScan cloud disable");
            return false;
        }
    }

    /**
     * 仅在需要记录扫描信息时才记录
     */
    private void recodeScanInfoIfNeed() {
        // The all-time "memories_scan_count_all" preference advances only when scan-info recording
        // is enabled, so it counts only successes made while recording.
        if (!GalleryScanUtils.isModelRecodeScanInfo()) {
            return;
        }
        int scanCountAll = ComponentPrefUtils.getIntPref(mContext, "memories_scan_count_all", 0)
                + 1;
        ComponentPrefUtils.setIntPref(mContext, "memories_scan_count_all", scanCountAll);
        GalleryScanUtils.recordInfo(mContext,
                TAG,
                mMemoriesScanCountNotInCharging,
                scanCountAll);
    }

    /**
     * 记录上次生成回忆的组类型
     *
     * @param memoriesGroupType 回忆类型
     */
    private void setLastMemoriesCreatedGroupType(int memoriesGroupType) {
        MemoriesUtils.setLastMemoriesCreatedGroupType(mContext, memoriesGroupType);
    }

    /**
     * 存储上次回忆的生成时间，在回忆生成成功之后调用
     */
    private void setLastMemoriesCreatedTime() {
        MemoriesUtils.setLastMemoriesCreatedTime(mContext, System.currentTimeMillis());
    }

    @Override
    public void onMonitorRecord(@NonNull final MonitorEvent event, final boolean isTimeout) {
        super.onMonitorRecord(event, isTimeout);
        markConditionsOnStartScan();
        GLog.d(TAG, "onMonitorRecord, event = " + event.toString() + ", reachThreshold = " + isTimeout);
        trackMemoriesScan(event, true);
    }

    @Override
    public void onInterrupt(int value) {
        super.onInterrupt(value);
        GLog.w(TAG, "onInterrupt");
        // Uses the same lock as onScan's assignments, so the memory cannot be swapped or cleared
        // between the null check and interrupt().
        synchronized (this) {
            if (mCurrentScanMemories != null) {
                mCurrentScanMemories.interrupt();
            }
        }
    }

    /**
     * 订阅打点扫描情况
     *
     * @param monitorEvent 获取的监控数据
     * @param isMonitor true if called as monitor
     */
    private void trackMemoriesScan(final MonitorEvent monitorEvent, final boolean isMonitor) {
        // getReasonType receives the non-charging count and the limit 10, the same pair the loop's
        // isCountAllow check uses.
        final int stopReason =
                getReasonType(false, mMemoriesScanCountNotInCharging, 10);
        long nativeHeap = getEndNativeHeapSize(monitorEvent);
        HashMap<String, String> extraInfo = new HashMap<>();
        // The field is non-null only between its assignment and reset around doScan. The name
        // therefore appears only when tracking runs while an item is being scanned.
        synchronized (this) {
            if (mCurrentScanMemories != null) {
                extraInfo.put(CURRENT_SCAN_MEMORIES, mCurrentScanMemories.getMemoriesName());
            }
        }
        extraInfo.put(MEMORIES_SCAN_COUNT, String.valueOf(mMemoriesScanCount));
        extraInfo.put("is_monitor", String.valueOf(isMonitor));
        ScanTrackInfo recordItem = generateScanTrackItem(SCENE_NAME, nativeHeap, stopReason, extraInfo);
        GLog.d(TAG, LogViaString.newLogBuilder("trackMemoriesScan, recordItem = ")
                .append(recordItem.toString()).toString());
        ScanTrackHelper.trackScanResult(recordItem);
    }

    /**
     * 停止扫描时，打点扫描情况
     *
     * @param reason 停止扫描的原因
     */
    private void trackStopMemoriesScan(final int reason) {
        markConditionsOnStartScan();
        ScanTrackInfo recordItem = generateScanTrackItem(SCENE_NAME, getEndNativeHeapSize(null), reason, null);
        GLog.d(TAG, LogViaString.newLogBuilder("trackStopMemoriesScan, recordItem = ")
                .append(recordItem.toString()).toString());

        ScanTrackHelper.trackScanResult(recordItem);
    }

    @Override
    public int getScanType() {
        return 64;
    }

    @Override
    public String getSceneName() {
        return SCENE_NAME;
    }
}
