/*
 * Runs offline gallery scans on one background HandlerThread. Each public request posts a single
 * pending message, and its handler builds a scanner list from a bitmask, then runs every scanner
 * against each SCAN_CONFIGS entry in turn. Around the run it takes a wake lock, stage protection
 * and, when the is_region_cn config is set, a keep-alive, and a finally block releases them.
 * mScanType doubles as the busy flag read by isScannerIdle, interruptScan shares mScanners under
 * the instance lock, and mNeedRescan is handed to GalleryScanService.finishJob. Fifteen seconds
 * after a run, a memory check may force-stop the process.
 */
package com.oplus.gallery.framework.abilities.scan.manager;

import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.heytap.cloud.sdk.utils.StaticHandler;
import com.oplus.breakpad.BreakpadMaster;
import com.oplus.gallery.addon.app.OplusWhiteListManagerWrapper;
import com.oplus.gallery.addon.osense.LongBgTaskQuotaManager;
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper;
import com.oplus.gallery.foundation.taskscheduling.monitor.GalleryMonitor;
import com.oplus.gallery.foundation.taskscheduling.monitor.IMonitorStrategy;
import com.oplus.gallery.foundation.taskscheduling.monitor.MemoryMonitorStrategy;
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.systemcore.ActivityManagerUtils;
import com.oplus.gallery.foundation.util.systemcore.PowerManagerUtils;
import com.oplus.gallery.foundation.util.systemcore.WakeLockUtil;
import com.oplus.gallery.framework.abilities.config.IConfigAbility;
import com.oplus.gallery.framework.abilities.download.IDownloadAbility;
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility;
import com.oplus.gallery.framework.abilities.scan.BuildConfig;
import com.oplus.gallery.framework.abilities.scan.ScanConfig;
import com.oplus.gallery.framework.abilities.scan.autocrop.AutoCropScanner;
import com.oplus.gallery.framework.abilities.scan.edit.EditInfoScanner;
import com.oplus.gallery.framework.abilities.scan.face.FaceScanner;
import com.oplus.gallery.framework.abilities.scan.flaw.FlawScanner;
import com.oplus.gallery.framework.abilities.scan.helpers.ScanTrackHelper;
import com.oplus.gallery.framework.abilities.scan.label.LabelScanner;
import com.oplus.gallery.framework.abilities.scan.media.MediaScanner;
import com.oplus.gallery.framework.abilities.scan.memories.MemoriesScanner;
import com.oplus.gallery.framework.abilities.scan.modeldownload.ModelDownloadScanner;
import com.oplus.gallery.framework.abilities.scan.multimodal.MultiModalScanner;
import com.oplus.gallery.framework.abilities.scan.ocloudsync.OCloudSyncScanner;
import com.oplus.gallery.framework.abilities.scan.ocr.OcrScanner;
import com.oplus.gallery.framework.abilities.scan.seniorselect.SeniorSelectScanner;
import com.oplus.gallery.framework.abilities.scan.utils.GalleryScanUtils;
import com.oplus.gallery.framework.abilities.scan.xqip.XqipCacheScanner;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.standard_lib.scheduler.JobServiceIdPool;
import com.oplus.gallery.standard_lib.scheduler.KeepAliveUtil;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;

/**
 * 离线扫描管理类. <br>
 **/
public enum GalleryScanSyncTaskManager {
    /**
     * Enum singleton: the JVM creates INSTANCE once, on first use of the enum, and that is when
     * the worker thread starts.
     */
    INSTANCE;
    /**
     * Delay in milliseconds, 15 × 1000 = 15000, between the end of handleScanMsg and the posted
     * doMemoryCheckAndKill.
     */
    private static final int DELAY_FORCE_STOP_GALLERY = 15 * 1000;
    private static final String TAG = "GalleryScan.GalleryScanSyncTaskManager";
    /**
     * Read once when the enum class is initialized; SCAN_CONFIGS below captures this value for the
     * life of the process.
     */
    private static final int IMAGE_ONCE_SCAN_COUNT = GalleryScanMonitor.getCloudImageOnceScanCount();
    private static final int VIDEO_ONCE_SCAN_COUNT = GalleryScanMonitor.getCloudVideoOnceScanCount();
    // LOOP_SCAN_TYPE 的配置需要重复 LOOP 次
    private static final int FIRST_SCAN_TYPE = 65948;
    private static final int LOOP_SCAN_TYPE = 54910;
    private static final int LOOP = 3;
    // SCENE_XXX 为扫描停止原因埋点用的场景名
    private static final String SCENE_SCANNER_RUNNING = "ScannerRunning";
    private static final String SCENE_OVER_MEMORY_SIZE = "OverMemorySize";
    private static final String SCENE_CREATE_SCANNER_EMPTY = "CreateScannerEmpty";
    private static final String SCENE_WRONG_SCANNER_TYPE = "WrongScannerType";
    private static final String SCENE_RUN_SCANNER_DISABLE = "RunScannerDisable";
    private static final String SCENE_RUN_SCANNER_EXCEPTION = "RunScannerException";
    private static final String SCANNER_THREAD_NAME = "GalleryScanSyncThread";
    /**
     * Java thread priority 3 on the 1 to 10 scale, below the default of 5.
     */
    private static final int SCANNER_THREAD_PRIPORTY = 3;
    /**
     * Packages whose presence in their own stage-protect list makes handleScanMsg skip the whole
     * run; it currently holds one entry.
     */
    private static final ArrayList<String> OTHER_SCANNERS = new ArrayList<String>() {
        {
            add(AppBrandConstants.Package.getPACKAGE_NAME_SOLOOP());
        }
    };
    /**
     * handleScanMsg walks these five entries in this order: the first type, the loop type three
     * times, then the no-argument ScanConfig. Each scanner's onScan can therefore be called up to
     * five times per run. The same configLoop object is added three times, so those passes share
     * one instance.
     */
    private static final ArrayList<ScanConfig> SCAN_CONFIGS = new ArrayList<ScanConfig>() {
        {
            ScanConfig configFirst = new ScanConfig(FIRST_SCAN_TYPE, IMAGE_ONCE_SCAN_COUNT, VIDEO_ONCE_SCAN_COUNT, false);
            ScanConfig configLoop = new ScanConfig(LOOP_SCAN_TYPE, IMAGE_ONCE_SCAN_COUNT, VIDEO_ONCE_SCAN_COUNT, false);
            ScanConfig configMaxValue = new ScanConfig();
            add(configFirst);
            for (int i = 0; i < LOOP; i++) {
                add(configLoop);
            }
            add(configMaxValue);
        }
    };
    /**
     * Several methods below cast this context to GalleryApplication to reach app abilities.
     */
    private final Context mContext;
    /**
     * Stays null if the thread gave no looper, and is set to null by destroy; sendScanMsg then
     * drops every request.
     */
    private Handler mWorkHandler;
    // 此处保存需要扫描的模型
    private ArrayList<GalleryScan> mScanners;
    /**
     * -1 means idle. runScanTask sets it to the running scanner's type, and interruptScan and
     * handleScanMsg put it back to -1.
     */
    private int mScanType = -1;
    /**
     * Free native heap size captured before the first scanner that actually runs. 0 means no
     * baseline yet; only doMemoryCheckAndKill clears it, and only when it reaches the kill
     * decision.
     */
    private long mStartNativeHeapFreeSize;
    /**
     * Set when a scanner was interrupted or skipped because the gallery is in the foreground. It
     * is cleared at the start of each handleScanMsg and passed to finishJob at the end.
     */
    private boolean mNeedRescan;

    /**
     * 离线扫描管理类的构造函数. <br>
     */
    GalleryScanSyncTaskManager() {
        mContext = ContextGetter.context;
        // getLooper blocks until the started thread has prepared its looper, so the handler is
        // built on a ready queue.
        HandlerThread scanThread = new HandlerThread(SCANNER_THREAD_NAME);
        scanThread.setPriority(SCANNER_THREAD_PRIPORTY);
        scanThread.start();

        // getLooper gives null only when the thread is not alive; mWorkHandler then stays null and
        // every later request is ignored.
        if (scanThread.getLooper() == null) {
            return;
        }
        mWorkHandler = new WorkHandler(this, scanThread.getLooper());

        // When the build-config edition flag is set, crash capture setup is skipped.
        if (BuildConfig.isRealmeEdition) {
            return;
        }

        initBreakPad();
        GLog.d(TAG, "GalleryScanSyncTaskManager INSTANCE");
    }

    /**
     * Starts Breakpad crash capture off the UI thread, points it at the scan crash cache file from
     * GalleryScanUtils and turns renaming off.
     */
    private void initBreakPad() {
        GLog.d(TAG, "initBreakPad");
        BreakpadMaster master = BreakpadMaster.INSTANCE;
        master.initializeOnNonUiThread();
        master.setCachedFile(GalleryScanUtils.getCrashFileCached(mContext));
        master.setRename(false);
        GLog.d(TAG, "initBreakPad end!");
    }

    /**
     * 开始任务，数据扫描.
     *
     * @param triggerType 触发类型
     */
    public void doAllDataScan(int triggerType) {
        GLog.d(TAG, "doAllDataScan, triggerType:" + triggerType + ", isScannerIdle:" + isScannerIdle());
        // Busy is judged only by mScanType. A request made while a scanner is running is dropped
        // and tracked with the ScannerRunning scene; it is not queued.
        if (isScannerIdle()) {
            GLog.w(TAG, "doAllDataScan, ALL_SCAN_TYPE, triggerType:" + triggerType);
            // A fixed full-scan mask; createScanners still ANDs it with
            // GalleryScanUtils.SCAN_TYPES before choosing scanners.
            sendScanMsg(triggerType, 129022);
        } else {
            ScanTrackHelper.trackStopReasonOnStart(mContext, SCENE_SCANNER_RUNNING, triggerType);
            GLog.w(TAG, "doAllDataScan, scanner is not idle, triggerType:" + triggerType +
                    ", mScanType:" + mScanType);
        }
    }

    /**
     * 结束正在扫描的任务.
     *
     * @param triggerType 触发类型
     */
    public void interruptScan(int triggerType) {
        GLog.d(TAG, "interruptScan");
        // Uses the same lock handleScanMsg uses to publish and clear mScanners, so only the
        // current run's scanners get onInterrupt. mNeedRescan is set only when there was something
        // to interrupt.
        synchronized (this) {
            if (mScanners != null && !mScanners.isEmpty()) {
                for (GalleryScan scanner : mScanners) {
                    scanner.onInterrupt(triggerType);
                }
                mNeedRescan = true;
            }
        }
        // Reset outside the lock, so isScannerIdle reports idle at once, even before the
        // interrupted onScan returns.
        mScanType = -1;
    }

    /**
     * 开始任务，人脸数据扫描.
     *
     * @param triggerType 触发类型
     */
    public void doFaceDataScan(int triggerType) {
        GLog.w(TAG, "doFaceDataScan, FACE_SCAN, triggerType:" + triggerType);
        // Mask 2 is the bit createScanners maps to FaceScanner, which still needs face-scan
        // authorization. There is no idle check here, so this replaces any pending request.
        sendScanMsg(triggerType, 2);
    }

    public boolean isScannerIdle() {
        return mScanType == -1;
    }

    /**
     * 清理资源.
     */
    public void destroy() {
        if (mWorkHandler != null) {
            // quitSafely lets messages that are already due still run, then ends the thread's
            // loop.
            mWorkHandler.getLooper().quitSafely();
            mWorkHandler = null;
        }
    }

    private void sendScanMsg(int triggerType, int scanType) {
        if (mWorkHandler != null) {
            GLog.d(TAG, "sendScanMsg MSG_DATA_SCAN, triggerType:" + triggerType +
                    ", scanType:" + scanType);
            // At most one scan request is ever pending: an unhandled earlier what-1 message is
            // removed, so the latest trigger and mask win.
            mWorkHandler.removeMessages(1);
            // arg1 carries triggerType and arg2 carries scanType; WorkHandler.handleMessage reads
            // them back in that order.
            mWorkHandler.sendMessageDelayed(mWorkHandler.obtainMessage(1, triggerType, scanType), 0);
        }
    }

    /**
     * Runs on the worker thread for each what-1 message. It skips the run when another scanner
     * package is protected, or when no scanner applies. Otherwise it publishes the scanners, sets
     * up the GalleryScanMonitor bookkeeping, takes the power resources, runs every config pass,
     * and always cleans up and calls finishJob.
     */
    private void handleScanMsg(int triggerType, int scanType) {
        // Cleared first so the value passed to finishJob reflects only this run.
        mNeedRescan = false;
        long start = System.currentTimeMillis();
        GLog.w(TAG, "handleScanMsg triggerType =" + triggerType + ",scanType =" + scanType);
        // 检查白名单，如果有第三方扫描相片，Gallery不进行自己的扫描
        if (isPackagesInStageProtectList(OTHER_SCANNERS)) {
            GLog.w(TAG, "handleScanMsg is other scanner running, return. triggerType =" + triggerType +
                    ", scanType =" + scanType);
            ScanTrackHelper.trackOtherScannerProtectStatistics(System.currentTimeMillis(), triggerType);
            return;
        }
        GalleryMonitor monitor = null;
        // A null or empty list ends the run before anything is acquired; the try/finally is never
        // entered, so finishJob is not called on this path.
        ArrayList<GalleryScan> scanners = createScanners(triggerType, scanType);
        if (scanners == null || scanners.isEmpty()) {
            GLog.w(TAG, "handleScanMsg no support scanner so return");
            ScanTrackHelper.trackStopReasonOnStart(mContext, SCENE_CREATE_SCANNER_EMPTY, triggerType);
            return;
        }
        synchronized (this) {
            // Published under the lock so that interruptScan can reach this run's scanners.
            mScanners = scanners;
        }
        // Stays -1 until runScanTask sets the first scanner's type.
        mScanType = -1;
        GalleryScanMonitor.resetScanStartTime();
        GalleryScanMonitor.initialScanTimeInfo24h(mContext);
        GalleryScanMonitor.refreshScanRecordingIfNecessary(mContext);
        GalleryScanMonitor.setStartBatteryPct(mContext);
        GalleryScanMonitor.refreshScanTaskStartTime(mContext);
        // Everything acquired from here on is released in the finally block: the wake lock, stage
        // protection, keep-alive and the memory monitor.
        WakeLockUtil.acquireWakeLock(mContext, TAG);

        GalleryMonitor galleryMonitor = monitor = new GalleryMonitor();
        IMonitorStrategy memoryMonitorStrategy = new MemoryMonitorStrategy();
        galleryMonitor.addMonitorStrategy(memoryMonitorStrategy);
        try {
            // 国内版本扫描期间保持相册进程存活
            if (ConfigAbilityWrapper.getBoolean("is_region_cn")) {
                KeepAliveUtil.keepGalleryAlive(JobServiceIdPool.GALLERY_SCAN_SERVICE.getJobId());
            }

            PowerManagerUtils.addStageProtect(mContext);
            // Always true here, because empty lists returned earlier.
            if (scanners.size() > 0) {
                monitor.start();
            }
            // The loops run config by config. With scanners A and B the calls go A/first, B/first,
            // A/loop, B/loop three times, then A and B with the default config: ten runScanTask
            // calls in all. A scanner is registered with the memory strategy only for its own
            // call.
            for (ScanConfig config : SCAN_CONFIGS) {
                GLog.d(TAG, "handleScanMsg scanConfig:" + config + ", triggerType:" + triggerType);
                for (GalleryScan scanner : scanners) {
                    memoryMonitorStrategy.registerRecordListener(scanner);
                    runScanTask(scanner, triggerType, config);
                    memoryMonitorStrategy.unregisterRecordListener(scanner);
                }
            }
        } catch (Exception e) {
            // runScanTask catches its own exceptions, so this catch handles setup failures such as
            // keep-alive, stage protection, monitor start or listener registration. Such a failure
            // abandons the remaining passes.
            ScanTrackHelper.trackStopReasonOnStart(mContext, SCENE_RUN_SCANNER_EXCEPTION, triggerType);
            GLog.w(TAG, "handleScanMsg, e:", e);
        } finally {
            synchronized (this) {
                mScanners = null;
            }
            galleryMonitor.removeMonitorStrategy(memoryMonitorStrategy);
            galleryMonitor.stop();
            // Marks idle again whether the loops finished or threw.
            mScanType = -1;
            // 扫描资源释放
            WakeLockUtil.releaseWakeLock();
            PowerManagerUtils.removeStageProtect(mContext);
            KeepAliveUtil.stopKeepAlive(JobServiceIdPool.GALLERY_SCAN_SERVICE.getJobId());
            // 延迟检测内存
            LongBgTaskQuotaManager.INSTANCE.add(mContext, TAG + ".handleScanMsg post delayed");
            // The quota entry added just above is balanced by doMemoryCheckAndKill, which calls
            // remove once on each of its paths. The check runs on this same worker thread after
            // DELAY_FORCE_STOP_GALLERY.
            mWorkHandler.postDelayed(() -> doMemoryCheckAndKill(), DELAY_FORCE_STOP_GALLERY);
            // By now mNeedRescan may have been set by interruptScan, by runScanTask or by
            // isScanEnable during this run.
            GalleryScanService.finishJob(mContext, mNeedRescan);
        }
        GLog.w(TAG, "handleScanMsg, end. cost time=" + (System.currentTimeMillis() - start));
    }

    /**
     * Returns true when any listed package appears in the stage-protect list fetched for that same
     * package. The edition flag or any exception gives false, so an error here never blocks the
     * scan.
     */
    private boolean isPackagesInStageProtectList(ArrayList<String> packageList) {
        GLog.d(TAG, "isPackagesInStageProtectList, packageList = " + packageList);
        if (BuildConfig.isRealmeEdition) {
            return false;
        }
        try {
            OplusWhiteListManagerWrapper ccWhiteManager = new OplusWhiteListManagerWrapper(mContext);
            for (String packageName : packageList) {
                ArrayList<String> list = ccWhiteManager.getStageProtectListFromPkg(packageName, 0);
                GLog.d(TAG, "isPackagesInStageProtectList, list = " + list);
                // contains alone would decide the empty case; the isEmpty check only
                // short-circuits.
                if (list != null && !list.isEmpty() && list.contains(packageName)) {
                    GLog.d(TAG, "isPackagesInStageProtectList, return true, packageName = " + packageName);
                    return true;
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "isPackagesInStageProtectList, error: ", e);
        }
        GLog.d(TAG, "isPackagesInStageProtectList, return false");
        return false;
    }

    /**
     * Builds the scanners from scanType ANDed with GalleryScanUtils.SCAN_TYPES, so a bit takes
     * effect only when both masks have it. The add order below is the run order within each config
     * pass; for example, a mask of 0x84 yields MediaScanner, then LabelScanner. It returns null
     * only when the masked value equals -1.
     */
    private ArrayList<GalleryScan> createScanners(int triggerType, int scanType) {
        ArrayList<GalleryScan> scanners = null;
        StringBuilder scannersSb = new StringBuilder();
        int scanTypeMask = GalleryScanUtils.SCAN_TYPES & scanType;
        if (scanTypeMask != -1) {
            scanners = new ArrayList<>();
            if ((scanTypeMask & 0x80) == 0x80) {
                scanners.add(new MediaScanner(mContext));
                scannersSb.append("MEDIA_SCAN, ");
            }
            if ((scanTypeMask & 0x2000) == 0x2000) {
                scanners.add(new OCloudSyncScanner(mContext));
                scannersSb.append("O_CLOUD_SYNC_SCAN, ");
            }
            if ((scanTypeMask & 0x100) == 0x100) {
                scanners.add(new ModelDownloadScanner(mContext));
                scannersSb.append("MODEL_DOWNLOAD_SCAN, ");
            }
            if ((scanTypeMask & 0x4) == 0x4) {
                scanners.add(new LabelScanner(mContext));
                scannersSb.append("LABEL_SCAN, ");
            }
            if ((scanTypeMask & 0x8) == 0x8) {
                scanners.add(new SeniorSelectScanner(mContext));
                scannersSb.append("SENIOR_SELECT_SCAN, ");
            }
            if ((scanTypeMask & 0x10) == 0x10) {
                scanners.add(new AutoCropScanner(mContext));
                scannersSb.append("AUTO_CROP_SCAN, ");
            }
            // Face, multimodal and OCR need an extra check besides their bit; a failed check
            // leaves that scanner out without any stop-reason tracking.
            if ((scanTypeMask & 0x2) == 0x2
                    && isScanAuthorized("authorize_face_scan")) {
                scanners.add(new FaceScanner(mContext));
                scannersSb.append("FACE_SCAN, ");
            }
            if ((scanTypeMask & 0x400) == 0x400 &&
                    isSupportMultiModal()) {
                scanners.add(new MultiModalScanner(mContext));
                scannersSb.append("MULTI_MODAL_SCAN, ");
            }
            if ((scanTypeMask & 0x20) == 0x20 &&
                    checkOCRScanAuthorizedIfNeed()) {
                scanners.add(new OcrScanner(mContext));
                scannersSb.append("OCR_SCAN, ");
            }
            if ((scanTypeMask & 0x4000) == 0x4000) {
                scanners.add(new XqipCacheScanner(mContext));
                scannersSb.append("createScanners: xqip cache will scan");
            }
            if ((scanTypeMask & 0x40) == 0x40) {
                scanners.add(new MemoriesScanner(mContext));
                scannersSb.append("MEMORIES_SCAN, ");
            }
            if ((scanTypeMask & 0x10000) == 0x10000) {
                scanners.add(new EditInfoScanner(mContext));
                scannersSb.append("EDIT_INFO_SCAN, ");
            }
            if ((scanTypeMask & 0x8000) ==
                    0x8000) {
                scanners.add(new FlawScanner(mContext));
                scannersSb.append("FLAW_SCANNER, ");
            }
        }
        // The mask and the chosen scanners are logged only in debug builds.
        if (GProperty.DEBUG) {
            GLog.d(TAG, "createScanners: scanTypes:" + Integer.toBinaryString(scanTypeMask)
                    + ", SCAN_MODELS:" + Integer.toBinaryString(GalleryScanUtils.SCAN_TYPES)
                    + ", scanners" + scannersSb);
        }
        return scanners;
    }

    /**
     * Reads the multimodal feature flag through the config ability and closes the ability after
     * the read. It gives false when mContext is not a GalleryApplication, the ability is missing,
     * or the flag is not TRUE.
     */
    private boolean isSupportMultiModal() {
        if (mContext instanceof GalleryApplication) {
            IConfigAbility appAbility = ((GalleryApplication) mContext).getAppAbility(IConfigAbility.class);
            if (appAbility != null) {
                Boolean supportMultiModal = appAbility.getBooleanConfig("feature_is_support_multimodal", false);
                appAbility.close();
                if (Boolean.TRUE.equals(supportMultiModal)) {
                    GLog.d(TAG, "isSupportMultiModal, is support");
                    return true;
                }
            }
            GLog.d(TAG, "isSupportMultiModal, is not support");
        }
        return false;
    }

    /**
     * When the super text v2 flag is TRUE, OCR runs without a privacy check. Otherwise, or when no
     * config ability is available, the authorize_text_ocr_service privacy key decides.
     */
    private boolean checkOCRScanAuthorizedIfNeed() {
        IConfigAbility appAbility = ((GalleryApplication) mContext).getAppAbility(IConfigAbility.class);
        if (appAbility != null) {
            Boolean supportOCRScanV2 = appAbility.getBooleanConfig("feature_is_support_super_text_v2", false);
            appAbility.close();
            if (Boolean.TRUE.equals(supportOCRScanV2)) {
                GLog.d(TAG, "checkOCRScanAuthorizedIfNeed, support super text v2");
                return true;
            }
        }
        GLog.d(TAG, "checkOCRScanAuthorizedIfNeed, check super text v1");
        return isScanAuthorized("authorize_text_ocr_service");
    }

    /**
     * A missing privacy ability counts as authorized (true), and a null answer counts as not
     * authorized. The ability is closed quietly before the result is used.
     */
    private boolean isScanAuthorized(String privacyKey) {
        IPrivacyAuthorizingAbility appAbility = ((GalleryApplication) mContext)
                .getAppAbility(IPrivacyAuthorizingAbility.class);
        if (appAbility != null) {
            Boolean isAuthorized = appAbility.isPrivacyAuthorized(privacyKey);
            IOUtils.closeQuietly(appAbility);
            if (isAuthorized == null) {
                GLog.w(TAG, "isScanAuthorized, " +
                        "isPrivacyAuthorized == null,return false.");
                return false;
            }
            return isAuthorized;
        }
        return true;
    }

    /**
     * Runs one scanner under one config and tracks a stop reason when it skips. A scanner runs
     * only when all of its type bits are in the config type: type 0x4 with config 0x6 gives 0x4 &
     * 0x6 = 0x4, so it runs; with config 0x2 the result is 0 and it is skipped. Exceptions are
     * caught here so one failing scanner does not stop the loop.
     */
    private void runScanTask(GalleryScan scanner, int triggerType, ScanConfig config) {
        try {
            // Set first so isScannerIdle reports busy, and so the exception scene below can name
            // the type.
            mScanType = scanner.getScanType();
            int configScanType = config.getType();
            GLog.d(TAG, Log.DEBUG, "runScanTask, start, triggerType=" + triggerType
                    + ", mScanType=" + mScanType + ",hex:" + Integer.toHexString(mScanType)
                    + ",desc=" + GalleryScan.getScanTypeDesc(mScanType)
                    + ", configScanType=" + configScanType + ",hex:" + Integer.toHexString(configScanType)
                    + ", (mScanType & configScanType)=" + (mScanType & configScanType)
                    + ", config=" + config);
            if ((mScanType & configScanType) != mScanType) {
                GLog.w(TAG, Log.DEBUG, "runScanTask, current config no need run " + mScanType);
                ScanTrackHelper.trackStopReasonOnStart(mContext, SCENE_WRONG_SCANNER_TYPE + "_" + scanner.getSceneName(),
                        triggerType);
                return;
            }
            // 检查扫描开关
            if (!isScanEnable(scanner)) {
                GLog.w(TAG, Log.DEBUG, "runScanTask isScanEnable = false");
                ScanTrackHelper.trackStopReasonOnStart(mContext, SCENE_RUN_SCANNER_DISABLE + "_" + scanner.getSceneName(),
                        triggerType, scanner.getLastScanTime(), true);
                return;
            }
            // The baseline is taken only when none exists, just before the first scan that passes
            // both checks.
            if (mStartNativeHeapFreeSize == 0) {
                mStartNativeHeapFreeSize = Debug.getNativeHeapFreeSize();
            }
            // 开始扫描
            long start = System.currentTimeMillis();
            scanner.onScan(triggerType, config);
            // An interrupted scanner makes finishJob ask for a rescan.
            if (scanner.isInterrupt()) {
                mNeedRescan = true;
            }
            GLog.d(TAG, Log.DEBUG, "runScanTask, end. cost time = " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            ScanTrackHelper.trackStopReasonOnStart(mContext,
                    SCENE_RUN_SCANNER_EXCEPTION + "_" + mScanType, triggerType);
            GLog.e(TAG, Log.DEBUG, "runScanTask, e:" + e.getMessage());
        }
    }

    /**
     * The four checks apply only under the normal scan policy; they run in order and the first
     * failure decides. Only the foreground check sets mNeedRescan.
     */
    private Boolean isScanEnable(GalleryScan scanner) {
        // 如果不使用平台策略，则一直走原有流程
        if (!GalleryScanUtils.isNormalScanPolicy()) {
            return true;
        }
        // 1.判断手机是否满足允许離線扫描的条件
        if (!GalleryScanMonitor.isAllowStartScan(mContext, false)) {
            GLog.w(TAG, "runScanTask, stop scanning because not allow start scan.");
            return false;
        }
        // 2.判断连续扫描时长是否允许扫描
        if (!GalleryScanMonitor.isCostTimeAllowScan(mContext)) {
            GLog.w(TAG, "runScanTask, stop scanning because it has been scanning continuously for two hours without charging.");
            return false;
        }
        // 3.判断上次扫描是否在1小时内
        if (Boolean.TRUE.equals(GalleryScanMonitor.isLastScanWithinOneHour(scanner.getLastScanTime()))) {
            GLog.w(TAG, "runScanTask, stop scanning because last scanning has executed within one hour,"
                    + " we give up this scan to avoid endless loop!");
            return false;
        }
        // 4.判断相册是否在前台
        if (GalleryScanMonitor.isGalleryRunOnTop()) {
            GLog.w(TAG, "runScanTask, stop scanning because gallery app is in the foreground.");
            mNeedRescan = true;
            return false;
        }
        return true;
    }

    /**
     * Gives true only when the app is in the background, a non-zero baseline exists, and native
     * heap free size grew by at least 20971520 bytes (20 × 1024 × 1024, 20 MiB). For example, a
     * baseline of 8 MiB free and 30 MiB free now is a 22 MiB rise, so true. A baseline of 0 gives
     * false whatever the end size.
     */
    private boolean needKillGallery(long startNativeHeapSize, long endNativeHeapSize) {
        GLog.d(TAG, "needKillGallery startNativeHeapSize:" + startNativeHeapSize +
                ", endNativeHeapSize:" + endNativeHeapSize);
        // 阈值为 20MB
        return !ActivityLifecycle.isRunningForeground() && startNativeHeapSize != 0
                && endNativeHeapSize - startNativeHeapSize >=
                20971520L;
    }

    /**
     * Runs 15 s after a scan run. It does nothing if another scan request is pending, a model
     * download is still active, or the screen is on and unlocked. Otherwise it compares native
     * heap free size with the baseline, clears the baseline and may force-stop the process.
     */
    public void doMemoryCheckAndKill() {
        boolean hasNoMessages = hasNoMessagesInHandler();
        GLog.d(TAG, "doMemoryCheck hasNoMessagesInHandler:" + hasNoMessages);
        if (hasNoMessages) {
            boolean isModelDownloadIdle = true;
            IDownloadAbility appAbility = ((GalleryApplication) mContext).getAppAbility(IDownloadAbility.class);
            if (appAbility != null) {
                isModelDownloadIdle = appAbility.isDownloadIdle();
            }
            IOUtils.closeQuietly(appAbility);
            if (!isModelDownloadIdle) {
                GLog.w(TAG, "doMemoryCheck, isModelDownloadIdle, not kill gallery!");
                LongBgTaskQuotaManager.INSTANCE.remove(mContext, TAG + ".doMemoryCheckAndKill");
                return;
            }
            if (GalleryScanMonitor.isScreenOnAndKeyguardUnlocked()) {
                GLog.w(TAG, Log.DEBUG, "doMemoryCheck, user use phone, not kill gallery!");
                LongBgTaskQuotaManager.INSTANCE.remove(mContext, TAG + ".doMemoryCheckAndKill");
                return;
            }
            long endNativeHeapFreeSize = Debug.getNativeHeapFreeSize();
            boolean isNeedKillGallery = needKillGallery(mStartNativeHeapFreeSize, endNativeHeapFreeSize);
            GLog.w(TAG, "doMemoryCheck, needKillGallery:" + isNeedKillGallery);
            // Cleared before any kill so the next run captures a fresh baseline; the early returns
            // above keep the old one.
            mStartNativeHeapFreeSize = 0;
            if (isNeedKillGallery) {
                GLog.w(TAG, "doMemoryCheck, nativeHeapFreeSize increase too much, we need kill gallery!");
                ScanTrackHelper.trackStopReasonOnStart(mContext, SCENE_OVER_MEMORY_SIZE,
                        2);
                ActivityManagerUtils.forceStopGallery(mContext);
            }
        }
        LongBgTaskQuotaManager.INSTANCE.remove(mContext, TAG + ".doMemoryCheckAndKill end");
    }

    /**
     * A null handler counts as no pending request. The delayed memory-check runnable does not
     * count, because hasMessages(1) matches only what 1.
     */
    private boolean hasNoMessagesInHandler() {
        return mWorkHandler == null || !mWorkHandler.hasMessages(1);
    }

    /**
     * Dispatches what-1 messages to handleScanMsg on the worker looper, and receives the manager
     * through the StaticHandler constructor.
     */
    public static class WorkHandler extends StaticHandler<GalleryScanSyncTaskManager> {

        /**
         * WorkHandler构造函数.
         *
         * @param reference 持有的管理类对象
         * @param looper    消息对列
         */
        public WorkHandler(GalleryScanSyncTaskManager reference, Looper looper) {
            super(reference, looper);
        }

        @Override
        public void handleMessage(android.os.Message msg, GalleryScanSyncTaskManager thisManager) {
            // sendScanMsg posts only what 1; any other value is ignored.
            if (msg.what != 1) {
                return;
            }
            LongBgTaskQuotaManager.INSTANCE.add(ContextGetter.context, TAG + "->WorkHandler.handleMessage");
            // Runs synchronously, so the quota entry spans the whole scan, and no later request is
            // handled until it returns.
            thisManager.handleScanMsg(msg.arg1, msg.arg2);
            LongBgTaskQuotaManager.INSTANCE.remove(ContextGetter.context, TAG + "->WorkHandler.handleMessage");
        }
    }
}
