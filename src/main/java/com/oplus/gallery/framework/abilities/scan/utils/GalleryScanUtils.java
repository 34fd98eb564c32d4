/*
 * Holds static helpers and constants for the gallery scan tasks. Debug switches are read from
 * system properties once, when the class loads. Thin getter and setter pairs over two preference
 * stores, SPUtils called with a null name and ComponentPrefUtils, persist first-run flags,
 * versions, last scan times, counters and 24-hour statistics. Getters supply defaults, so an empty
 * store reads as "first run" or "never scanned". There are also a DCIM path check, a crash file
 * that is read once and then deleted, and a writer that appends one CSV line of device state to
 * scan_info.csv.
 */
package com.oplus.gallery.framework.abilities.scan.utils;

import android.content.Context;
import android.text.TextUtils;

import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils;
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary;
import com.oplus.gallery.business_lib.model.data.label.LabelSearchEngine;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.storage.SPUtils;
import com.oplus.gallery.foundation.util.systemcore.BatteryStatusUtil;
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties;
import com.oplus.gallery.foundation.util.systemcore.TemperatureUtil;
import com.oplus.gallery.framework.abilities.config.IConfigAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.standard_lib.file.Dir;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用于管理扫描工具类。
 */
public class GalleryScanUtils {
    /**
     * 合照的人脸数量上限
     */
    public static final int LIMIT_FACE_COUNT_OF_GROUP_PHOTO = 5;

    /**
     * TAG
     */
    private static final String TAG = "GalleryScanUtils";

    public static final int VIRTUAL_BASE_GROUP_ID_FOR_SINGLE_FACE = 0x3fffffff;

    /**
     * 人脸数据动态刷新数目阈值
     */
    public static final int GROUP_NUM_FACE_THRESHOLD = 4;

    /**
     * same face ratio
     */
    public static final float IS_SAME_FACE_RATIO = 0.7f;

    /**
     * 单人unit_best的默认占比，算分权重之用
     */
    public static final float SINGLE_FACE_RATIO = 0.0f;

    /**
     * 群组时，脸占缩略图面积的比重，如果小于0.05则过滤
     */
    public static final float GROUP_FACE_DIVIDE_THUMB_AREA_RATIO = 0.05f;

    /**
     * 单人组时，脸占缩略图面积的比重，如果小于0则过滤
     */
    public static final float SINGLE_FACE_DIVIDE_THUMB_AREA_RATIO = 0.0f;

    /**
     * The 24h and ALL key names are public for callers. Here, only the start-time and cost-time
     * 24h keys are used, and both go through the ComponentPrefUtils store.
     */
    public static final String LABEL_SCAN_COUNT_24h_KEY = "label_scan_count_24h";
    public static final String FACE_SCAN_COUNT_24h_KEY = "face_scan_count_24h";
    public static final String OCR_SCAN_COUNT_24h_KEY = "ocr_scan_count_24h_key";
    public static final String SCAN_START_TIME_24h_KEY = "scan_start_time_24h";
    public static final String SCAN_COST_TIME_24h_KEY = "scan_cost_time_24h_key";
    public static final String LABEL_SCAN_COUNT_ALL_KEY = "label_scan_count_all";
    public static final String MEMORIES_SCAN_COUNT_ALL_KEY = "memories_scan_count_all";
    public static final String FACE_SCAN_COUNT_ALL_KEY = "face_scan_count_all";
    public static final String OCR_SCAN_COUNT_ALL_KEY = "ocr_scan_count__all";
    public static final String MEMORIES_SCAN_COUNT_24h_KEY = "memories_scan_count_24h";

    /**
     * 测试时单个扫描任务的最大耗时，单位：毫秒
     */
    public static final long testMaxScanCostTime;

    static {
        // The property is given in minutes and defaults to 0. Negative values are clamped to 0 so
        // the product below never goes negative.
        int maxCostTimeMinutes = GallerySystemProperties.getInt("debug.gallery.face.max.cost.time", 0);
        if (maxCostTimeMinutes < 0) {
            maxCostTimeMinutes = 0;
        }
        GLog.d(TAG, "getMaxScanCostTimeTest, maxCostTimeMinutes: " + maxCostTimeMinutes + "minutes.");
        // Converts minutes to milliseconds with a long factor, so the product cannot overflow int.
        // For example, 5 minutes becomes 300000 ms and 0 stays 0.
        testMaxScanCostTime = maxCostTimeMinutes * 60000L;
    }

    /**
     * These keys name went-well flags. getScanWentWellFlag and setScanWentWellFlag take the key as
     * a parameter, and unset flags read as true.
     */
    public static final String PREF_FACE_SCAN_WENT_WELL_KEY = "pref_face_scan_went_well_key";
    public static final String PREF_LABEL_SCAN_WENT_WELL_KEY = "pref_label_scan_went_well_key";

    /**
     * 扫描任务开始时间
     */
    public static final String PREF_SCAN_TASK_START_TIME_KEY = "pref_scan_task_start_time_key";

    /**
     * 同步初始化群组失败后，如果群组和自动推荐都一直失败，那么后续间隔不超过15天处理一次
     */
    public static final long INIT_FAILED_MAX_INTERVAL_TIME = 15 * 24 * 3600 * 1000L;

    public static final int GROUP_ID_0 = 0;

    public static final int GROUP_ID_1 = 1;

    public static final int GROUP_ID_2 = 2;

    public static final int GROUP_ID_3 = 3;

    /**
     * so恢复后的占用内存的增长阈值，过大了需要考虑异常内存泄漏问题。
     */
    public static final long NATIVE_HEAP_FREE_SIZE_INCREASE_MAX = 20 * 1024 * 1024L;

    /**
     * These private keys live in the SPUtils store opened with a null name. Each one is read and
     * written only through the matching pair of methods below.
     */
    private static final String PREF_LAST_MANUAL_GROUP_TIME_KEY = "pref_last_manual_group_time_key";
    private static final String PREF_CURRENT_CV_FACE_VERSION = "cv_face_version_key";
    private static final String PREF_CURRENT_OCR_SCAN_VERSION = "pref_current_ocr_scan_version";
    private static final String PREF_CURRENT_FLAW_SCAN_VERSION = "pref_current_flaw_scan_version";
    private static final String PREF_FACE_SCORE_UPDATE = "pref_face_score_update";
    private static final String PREF_ALL_SCAN = "pref_all_scan_key";
    private static final String PREF_FIRST_LABEL_SCAN = "pref_first_label_scan_key";
    private static final String PREF_FIRST_OCR_SCAN = "pref_first_ocr_scan_key";
    private static final String PREF_FIRST_GROUP = "pref_first_group_key";
    /**
     * The scan count returned when no count has been stored under the given key.
     */
    public static final int DEFAULT_SCAN_COUNT = 0;

    /**
     * 默认的上次扫描时间
     */
    public static final long DEFAULT_SCAN_TIME = -1L;

    /**
     * 是否检查模型
     */
    public static final boolean testMode = GallerySystemProperties.getBoolean("debug.gallery.scan.testmodel", false);

    /**
     * 正常扫描策略是否打开，供得到debug版本上可点击执行扫描
     */
    public static final boolean normalScanPolicy = GallerySystemProperties.getBoolean("debug.gallery.scan.normalpolicy",
            true);

    /**
     * 是否处于测试模式 （统计扫描执行次数、时间信息）
     */
    public static final boolean countTestMode = GallerySystemProperties.getBoolean("debug.gallery.scan.count.test",
            false);

    /**
     * 是否处于测试模式 （统计单个扫描任务耗时信息）
     */
    public static final boolean costTimeTestMode = GallerySystemProperties.getBoolean("debug.gallery.scan.cost.time.test",
            false);

    /**
     * Ai模型是否处于验证模式
     */
    public static final boolean modelVerify = GallerySystemProperties.getBoolean("debug.gallery.model.verify",
            false);

    /**
     * 测试模型是否记录扫描信息
     */
    public static final boolean recordScanInfo = GallerySystemProperties.getBoolean("debug.gallery.scan.recode.info",
            false);

    /**
     * 扫描类型
     */
    public static final int SCAN_TYPES = GallerySystemProperties.getInt("debug.gallery.scan.types", -1);

    /**
     * 是否处于测试模式
     */
    public static final boolean labelTestMode = GallerySystemProperties.getBoolean("debug.gallery.label.test", false);

    /**
     * Like the other debug switches, this is fixed at class load, so changing the property takes
     * effect only after the process restarts.
     */
    public static final boolean DEBUG_SCAN_LABEL_UPDATE = GallerySystemProperties.getBoolean(
            "debug.gallery.scan.label.update", false);

    /**
     * A single shared formatter. recordInfo uses it to stamp each CSV line as year-month-day
     * hour:minute:second.millis.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * 检查指定路径是否位于系统相机目录下
     *
     * @param sampleFormat 路径
     * @return true为匹配，否则false
     */
    public static boolean checkCameraPath(String sampleFormat) {
        // A null path cannot match, so it returns false instead of throwing from startsWith.
        if (sampleFormat == null) {
            return false;
        }
        String internalDCIM = Dir.getDCIM().getInternalPath();
        String externalDCIM = Dir.getDCIM().getExternalPath();
        // Each DCIM root is checked only when that volume reports a non-null path. The match is a
        // plain string prefix test.
        boolean isInternalDCIM = internalDCIM != null && sampleFormat.startsWith(internalDCIM);
        boolean isExternalDCIM = externalDCIM != null && sampleFormat.startsWith(externalDCIM);

        return (isInternalDCIM || isExternalDCIM);
    }

    /**
     * 检查字典是否加载到内存
     */
    public static void checkDictionaryLoaded(Context context) {
        // Loads the dictionary only when it is not already in memory, so repeated calls cost only
        // this check.
        if (!LabelDictionary.isDictionaryLoaded()) {
            GLog.d(TAG, "label dictionary is not loaded, firstly load it!");
            LabelSearchEngine.getInstance().loadDictionary(context, false);
        }
    }

    /**
     * 获取crash文件
     *
     * @param context 上下文
     * @return 文件路径
     */
    public static String getCrashFileCached(Context context) {
        // The crash file sits in the app's internal files directory. readAbortFile reads it from
        // here and then deletes it.
        return context.getFilesDir().getAbsolutePath() + "/crash.cb";
    }

    /**
     * 获取CvFace版本号
     *
     * @param context 上下文
     * @return CvFace版本号字符串
     */
    public static String getCvFaceVersion(Context context) {
        // Returns null when no version has been saved. setCvFaceVersion treats null as "changed".
        return SPUtils.getString(context, null, PREF_CURRENT_CV_FACE_VERSION, null);
    }

    /**
     * 获取Flaw版本号
     */
    public static int getFlawScanVersion(Context context) {
        return SPUtils.getInt(context, null, PREF_CURRENT_FLAW_SCAN_VERSION, 0);
    }

    /**
     * 获取上次扫描时间
     *
     * @param context 上下文
     * @return 上次扫描时间（毫秒）
     */
    public static long getLastScanTime(Context context, String digestName) {
        // The caller's digestName is used directly as the preference key. A result of -1 means no
        // scan time has been recorded.
        return SPUtils.getLong(context, null, digestName, DEFAULT_SCAN_TIME);
    }

    /**
     * 获取Ocr版本号
     */
    public static int getOcrScanVersion(Context context) {
        // The default is -1 here, unlike the flaw version, which defaults to 0. Callers can
        // therefore tell "never set" from version 0.
        return SPUtils.getInt(context, null, PREF_CURRENT_OCR_SCAN_VERSION, -1);
    }

    public static long getScanCostTime24h(Context context) {
        // Reads from the ComponentPrefUtils store, not SPUtils, and returns 0 when no cost time
        // has been stored.
        return ComponentPrefUtils.getLongPref(context, SCAN_COST_TIME_24h_KEY, 0L);
    }

    /**
     * 获取非充电状态扫描完成后的次数
     *
     * @param context 上下文
     * @return 扫描次数
     */
    public static int getScanCountWithoutCharging(Context context, String scanCountKey) {
        // Returns the stored count, or 0. The counter key comes from the caller.
        return SPUtils.getInt(context, null, scanCountKey, DEFAULT_SCAN_COUNT);
    }

    public static long getScanStartTime24h(Context context) {
        return ComponentPrefUtils.getLongPref(context, SCAN_START_TIME_24h_KEY, 0L);
    }

    /**
     * 获取扫描任务开始时间
     */
    public static long getScanTaskStartTime(Context context) {
        // Initializes lazily. The first call finds -1, records the current time and persists it.
        // Later calls return that same instant until setScanTaskStartTime overwrites it.
        long startScan = SPUtils.getLong(context, null, PREF_SCAN_TASK_START_TIME_KEY, -1L);
        if (startScan == -1L) {
            startScan = System.currentTimeMillis();
            setScanTaskStartTime(context, startScan);
        }
        return startScan;
    }

    public static boolean getScanWentWellFlag(Context context, String digestname) {
        // A flag that was never written reads as true, so a scan type with no history counts as
        // having gone well.
        return SPUtils.getBoolean(context, null, digestname, true);
    }

    /**
     * 获取测试最大扫描耗时时间，毫秒
     *
     * @return 最大扫描耗时（毫秒）
     */
    public static long getTestMaxScanCostTime() {
        return testMaxScanCostTime;
    }

    public static boolean hadAllScan(Context context) {
        return SPUtils.getBoolean(context, null, PREF_ALL_SCAN, false);
    }

    /**
     * 当前的人脸组合模型是否更新了最优分数
     *
     * @param context 上下文
     * @return true为更新了
     */
    public static boolean hadUpdateFaceBestScore(Context context) {
        return SPUtils.getBoolean(context, null, PREF_FACE_SCORE_UPDATE, false);
    }

    public static boolean isCostTimeTestModel() {
        return costTimeTestMode;
    }

    /**
     * 是否处于测试模式 （统计扫描执行次数、时间信息）
     */
    public static boolean isCountTestModel() {
        return countTestMode;
    }

    /**
     * 是否是首次查询群组
     *
     * @param context 上下文
     * @return true为首次
     */
    public static boolean isFirstGroup(Context context) {
        // Stays true until setFirstGroupPref writes false. Nothing shown here resets it to true.
        return SPUtils.getBoolean(context, null, PREF_FIRST_GROUP, true);
    }

    public static boolean isFirstLabelScan(Context context) {
        // Stays true until setFirstLabelScanPref stores false.
        return SPUtils.getBoolean(context, null, PREF_FIRST_LABEL_SCAN, true);
    }

    /**
     * 是否是首次OCR扫描
     *
     * @param context 上下文
     * @return true是首次
     */
    public static boolean isFirstOcrScan(Context context) {
        return SPUtils.getBoolean(context, null, PREF_FIRST_OCR_SCAN, true);
    }

    /**
     * 是否是首次扫描的kv记录；
     */
    public static boolean isFirstScan(Context context, String digestName) {
        // The key is built from digestName. For example, "face" becomes
        // "pref_scan_type_face_first_scan", which is the same key setFirstScanPref writes.
        if (digestName != null) {
            return SPUtils.getBoolean(context, null, "pref_scan_type_" + digestName + "_first_scan", true);
        }
        // A null digestName reports "not first scan" instead of building a key that contains
        // "null".
        return false;
    }

    public static boolean isLabelTestModel() {
        return labelTestMode;
    }

    public static boolean isModelRecodeScanInfo() {
        return recordScanInfo;
    }

    public static boolean isModelVerify() {
        return modelVerify;
    }

    public static boolean isNormalScanPolicy() {
        return normalScanPolicy;
    }

    /**
     * 是否打开OCR搜索
     */
    public static boolean isOcrSwitcherOn() {
        // Fetches the config ability from the application object, which requires
        // ContextGetter.context to be a GalleryApplication.
        IConfigAbility configAbility = ((GalleryApplication) ContextGetter.context).getAppAbility(IConfigAbility.class);
        boolean superTextV2On = configAbility.getBooleanConfig("feature_is_support_super_text_v2",
                false);
        boolean isSupportSuperTextV1Ocr = configAbility.getBooleanConfig(
                "feature_is_support_super_text_v1_ocr", false);
        GLog.d(TAG, "isOcrSwitcherOn isSupportSuperTextV2=" + superTextV2On + " isSupportSuperTextV1Ocr="
                + isSupportSuperTextV1Ocr);
        // Either super-text feature flag turns OCR on, and the debug property can turn it off. For
        // example, v2 false, v1 true and the property unset (defaulting to true) give true.
        boolean ocrSearchOn = (superTextV2On || isSupportSuperTextV1Ocr)
                && GallerySystemProperties.getBoolean("debug.gallery.ocr.switcher", true);
        // The ability is closed after both flags are read and before the method returns.
        configAbility.close();
        return ocrSearchOn;
    }

    /**
     * 是否可查
     */
    public static boolean isTestMode() {
        return testMode;
    }

    /**
     * 读取闪退文件上一次异常的逻辑
     *
     * @param context 上下文
     * @return 异常信息
     */
    public static String readAbortFile(Context context) {
        String filePath = GalleryScanUtils.getCrashFileCached(context);

        StringBuilder sb = new StringBuilder();
        FileInputStream is = null;

        // If the file is missing, FileNotFoundException is caught and ignored, and the method
        // returns an empty string.
        try {
            is = new FileInputStream(filePath);
            byte[] buff = new byte[512];

            int len;
            while ((len = is.read(buff)) > 0) {
                // Reads 512-byte chunks and decodes each chunk as UTF-8 before appending it.
                sb.append(new String(buff, 0, len, "utf-8"));
            }
            GLog.d(TAG, "readAbortFile: " + sb);
        } catch (FileNotFoundException fnf) {
            // 文件不存在
        } catch (Exception e) {
            GLog.w(TAG, e);
        } finally {
            // The finally block closes the stream and deletes the crash file whether or not
            // reading succeeded, so each crash record is returned at most once.
            IOUtils.closeQuietly(is);
            File crashFile = new File(filePath);
            if (crashFile.exists()) {
                GLog.d(TAG, "readAbortFile file.delete:" + crashFile.delete());
            }
        }
        return sb.toString();
    }

    /**
     * 记录信息
     *
     * @param context       上下文
     * @param message       消息
     * @param costTime      耗时时间
     * @param percentScaled 附加数值
     */
    public static void recordInfo(Context context, String message, long costTime, long percentScaled) {
        float temperature = TemperatureUtil.getCurrentTemperature();
        boolean isBatteryInCharging = BatteryStatusUtil.isBatteryInCharging(false);
        float currentBatteryPercent = BatteryStatusUtil.getCurrentBatteryPercent(context);
        boolean isExecutingEvent = ApiDmManager.getCloudSyncDM().isExecutingCloudSync();
        StringBuilder scanInfo = new StringBuilder();
        // Builds one CSV line in this order: time, message, cloud-sync running, battery percent,
        // temperature, charging, costTime, percentScaled, ending with a newline.
        scanInfo.append(dateFormat.format(new Date(System.currentTimeMillis()))).append(",");
        scanInfo.append(message).append(",");
        scanInfo.append(isExecutingEvent).append(",");
        scanInfo.append(currentBatteryPercent).append(",");
        scanInfo.append(temperature).append(",");
        scanInfo.append(isBatteryInCharging);
        scanInfo.append(",").append(costTime).append(",")
                .append(percentScaled).append("\n");
        if (context == null) {
            GLog.e(TAG, "writeScanInfoToFile, context is null!");
            return;
        }

        if (TextUtils.isEmpty(scanInfo.toString())) {
            GLog.e(TAG, "writeScanInfoToFile, scanInfo is empty!");
            return;
        }

        // Writes to the app's external files directory. When that is unavailable, the line is
        // dropped without logging.
        File file = File.getFile(context.getExternalFilesDir(null));
        if (file == null) {
            return;
        }
        // mkDir
        if (!FileOperationUtils.ensureMakeDirectory(file)) {
            // The line is dropped if the directory cannot be created.
            GLog.w(TAG, "writeScanInfoToFile, mkDir failed!");
            return;
        }
        // delete file while file is a directory.
        File scanInfoFile = new File(file.getAbsolutePath(), "scan_info.csv");
        // If a directory occupies the CSV path, it is removed so a file can be opened there. If
        // removal fails, the write is abandoned.
        if (scanInfoFile.exists() && scanInfoFile.isDirectory()) {
            if (!scanInfoFile.delete()) {
                GLog.w(TAG, "writeScanInfoToFile, scanInfo file is a directory, but delete it failed!");
                return;
            }
        }
        OutputStreamWriter scanInfoOsw = null;
        try {
            // Opens in append mode, so each call adds one line and keeps the earlier ones.
            FileOutputStream foe = new FileOutputStream(scanInfoFile.getFile(), true);
            scanInfoOsw = new OutputStreamWriter(foe, Charset.forName("UTF-8"));
            scanInfoOsw.write(scanInfo.toString());
            scanInfoOsw.flush();
            GLog.d(TAG, "writeScanInfoToFile, success!");
        } catch (Exception e) {
            GLog.e(TAG, "writeScanInfoToFile, e " + e);
        } finally {
            // Closing the writer also closes the underlying stream. It runs even when the write
            // throws.
            IOUtils.closeQuietly(scanInfoOsw);
        }
    }

    /**
     * 设置全部扫描状态位
     *
     * @param context 上下文
     */
    public static void setAllScanPref(Context context) {
        // Sets a one-way flag: hadAllScan returns true from now on.
        SPUtils.setBoolean(context, null, PREF_ALL_SCAN, true);
    }

    /**
     * 设置CvFace版本号
     *
     * @param context       上下文
     * @param cvFaceVersion CvFace版本号字符串
     */
    public static void setCvFaceVersion(Context context, String cvFaceVersion) {
        String oldCvFaceVersion = getCvFaceVersion(context);
        // Writes only when the version differs from the stored one or none is stored. For example,
        // stored "1.0" and new "1.1" triggers the write. An equal value writes nothing.
        if ((oldCvFaceVersion == null) || !oldCvFaceVersion.equals(cvFaceVersion)) {
            SPUtils.setString(context, null, PREF_CURRENT_CV_FACE_VERSION, cvFaceVersion);
            // On a real version change, this also raises the face-data refresh flag in the
            // component store.
            ComponentPrefUtils.setBooleanPref(context, "has_face_data_update_success", true);
        }
    }

    /**
     * 设置第一次群组
     *
     * @param context 上下文
     */
    public static void setFirstGroupPref(Context context) {
        // isFirstGroup returns false after this write.
        SPUtils.setBoolean(context, null, PREF_FIRST_GROUP, false);
    }

    public static void setFirstLabelScanPref(Context context) {
        // Turns off the first-label-scan state read by isFirstLabelScan.
        SPUtils.setBoolean(context, null, PREF_FIRST_LABEL_SCAN, false);
    }

    /**
     * 设置第一次OCR扫描
     *
     * @param context 上下文
     */
    public static void setFirstOcrScanPref(Context context) {
        // After this, isFirstOcrScan returns false.
        SPUtils.setBoolean(context, null, PREF_FIRST_OCR_SCAN, false);
    }

    public static void setFirstScanPref(Context context, String digestName) {
        if (digestName != null) {
            // Writes the same generated key that isFirstScan reads. A null digestName is ignored.
            SPUtils.setBoolean(context, null, "pref_scan_type_" + digestName + "_first_scan", false);
        }
    }

    /**
     * 设置FlawVersion版本
     */
    public static void setFlawScanVersion(Context context, int flawVersion) {
        // Overwrites the stored value that getFlawScanVersion reads.
        SPUtils.setInt(context, null, PREF_CURRENT_FLAW_SCAN_VERSION, flawVersion);
    }

    /**
     * 设置ManualTime版本
     */
    public static void setLastManualTime(Context context, long lastManualTime) {
        // Stores the time under a private key that no getter shown here reads.
        SPUtils.setLong(context, null, PREF_LAST_MANUAL_GROUP_TIME_KEY, lastManualTime);
    }

    /**
     * 设置上次扫描时间
     *
     * @param context  上下文
     * @param lastTime 上次扫描时间（毫秒）
     */
    public static void setLastScanTime(Context context, String digestName, long lastTime) {
        // Uses digestName itself as the key, matching getLastScanTime.
        SPUtils.setLong(context, null, digestName, lastTime);
    }

    /**
     * 设置Ocr版本号
     */
    public static void setOcrScanVersion(Context context, int ocrVersion) {
        // getOcrScanVersion reads this value back. Before any write it returns -1.
        SPUtils.setInt(context, null, PREF_CURRENT_OCR_SCAN_VERSION, ocrVersion);
    }

    public static void setScanCostTime24h(Context context, long costTime) {
        // Writes to the ComponentPrefUtils store that getScanCostTime24h reads.
        ComponentPrefUtils.setLongPref(context, SCAN_COST_TIME_24h_KEY, costTime);
    }

    /**
     * 设置非充电状态扫描完成后的次数
     *
     * @param context 上下文
     * @param needAdd 扫描次数
     */
    public static void setScanCount(Context context, String scanCountKey, int needAdd) {
        // Stores needAdd as the new value and does not add it to the old count. Callers must read
        // the count, add, and then write the sum.
        SPUtils.setInt(context, null, scanCountKey, needAdd);
    }

    public static void setScanStartTime24h(Context context, long startTime24h) {
        // Pairs with getScanStartTime24h in the ComponentPrefUtils store.
        ComponentPrefUtils.setLongPref(context, SCAN_START_TIME_24h_KEY, startTime24h);
    }

    /**
     * 设置扫描任务开始时间
     */
    public static void setScanTaskStartTime(Context context, long startTime) {
        // Replaces the instant that getScanTaskStartTime recorded lazily.
        SPUtils.setLong(context, null, PREF_SCAN_TASK_START_TIME_KEY, startTime);
    }

    public static void setScanWentWellFlag(Context context, String digestName, boolean flag) {
        // The flag is stored under digestName itself, the key getScanWentWellFlag reads.
        SPUtils.setBoolean(context, null, digestName, flag);
    }

    /**
     * 设置当前的人脸组合模型已更新最优分数，用于避免冗余的更新操作
     *
     * @param context 上下文
     */
    public static void setUpdateFaceBestScore(Context context) {
        // Sets a one-way flag, so hadUpdateFaceBestScore returns true from now on.
        SPUtils.setBoolean(context, null, PREF_FACE_SCORE_UPDATE, true);
    }
}
