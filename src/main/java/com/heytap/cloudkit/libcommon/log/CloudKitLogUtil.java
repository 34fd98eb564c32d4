/*
 * Central logging for the kit. Each call prints to the console through an installed provider or
 * android.util.Log, filtered by the configured level or by a system debug switch, and info,
 * warning and error messages are also handed to CloudNearLog. init must run first to set the
 * level, provider and switch; until then the level is LEVEL_NONE and no provider is set. The
 * remaining methods run report, upload and flush work on CloudNearLog, some of it queued on the
 * log thread pool.
 */
package com.heytap.cloudkit.libcommon.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.config.CloudLogLevel;
import com.heytap.cloudkit.libcommon.provider.CloudAcrossProcSpMgr;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.oplus.aiunit.vision.StorageAndNavigationTask;
import com.oplus.aiunit.vision.GlobalAppInitTask;
import com.oplus.aiunit.vision.CloudTaskRunnable;

import java.lang.reflect.Method;

public class CloudKitLogUtil {

    public static CloudLogLevel logLevel = CloudLogLevel.LEVEL_NONE;
    public static ICloudConsoleLogProvider consoleLogProvider;
    /** The same provider under the name the cut-out task reads it by. */
    public static ICloudConsoleLogProvider a;
    /**
     * Set from the persist.sys.assert.panic system property; when true it overrides logLevel in
     * isLoggable.
     */
    public static boolean systemLogOpen = false;

    public static String buildTag(String tag) {
        return "CloudKitLog." + tag;
    }

    public static String getCloudKitLogPkg() {
        return CloudNearLog.getCloudKitLogPushPkg();
    }

    /**
     * Reads the property through reflection on android.os.SystemProperties.getBoolean, with false
     * as the default. A null context or any reflection failure leaves the switch false, and each
     * call overwrites the previous value.
     */
    public static void updateSysSystemLogOpen(Context context) {
        boolean isOpen = false;
        if (null != context && !TextUtils.isEmpty("persist.sys.assert.panic")) {
            if (!TextUtils.isEmpty("android.os.SystemProperties") && !TextUtils.isEmpty("getBoolean")) {
                ClassLoader classLoader = context.getClassLoader();
                try {
                    Class<?> clazz = classLoader.loadClass("android.os.SystemProperties");
                    Method method = clazz.getDeclaredMethod("getBoolean", String.class, boolean.class);
                    method.setAccessible(true);
                    isOpen = (Boolean) method.invoke(clazz, "persist.sys.assert.panic", Boolean.FALSE);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("CloudSysPropertiesUtil", "getBooleanInvokeMethod");
                }
            } else {
                Log.e("CloudSysPropertiesUtil", "getBooleanInvokeMethod failed. param exception. return default = false");
            }
        } else {
            Log.e("CloudSysPropertiesUtil", "getBoolean failed. param exception. return default = false");
        }
        systemLogOpen = isOpen;
    }

    public static void setMaxReportCountInOneDayFromServer(int maxCount) {
        Log.i("CloudKitLogUtil", "setMaxReportCountInOneDayFromServer maxReportCountInOneDay:" + maxCount);
        CloudAcrossProcSpMgr.getInstance().setMaxReportCountInOneDay(maxCount);
    }

    /**
     * 系统日志开关打开时输出INFO及以上级别，否则按设置的级别判断。
     * @return 当前是否能输出日志。
     */
    public static boolean isLoggable(CloudLogLevel targetLevel) {
        // Compares the numeric logLevel fields, so a null logLevel suppresses all console output
        // while the system switch is off.
        if (systemLogOpen) {
            return targetLevel.logLevel >= CloudLogLevel.LEVEL_INFO.logLevel;
        } else {
            return null != logLevel && targetLevel.logLevel >= logLevel.logLevel;
        }
    }

    /**
     * Stores the provider in both fields. With isWriteLogFile false it stops after setting the
     * console options, and no StorageAndNavigationTask is queued on the log executor.
     */
    public static void init(Context applicationContext, String processName, CloudLogLevel level, boolean isWriteLogFile, ICloudConsoleLogProvider cloudConsoleLogProvider) {
        logLevel = level;
        consoleLogProvider = cloudConsoleLogProvider;
        a = cloudConsoleLogProvider;
        updateSysSystemLogOpen(applicationContext);
        if (!isWriteLogFile) {
            Log.i(buildTag("CloudKitLogUtil"), "xlog init not need, isWriteLogFile false processName:" + processName + ", " + logLevel + ", isSystemLogOpen:" + systemLogOpen + ", " + consoleLogProvider);
            return;
        }
        Log.i(buildTag("CloudKitLogUtil"), "xlog init processName:" + processName + ", " + logLevel + ", isSystemLogOpen:" + systemLogOpen + ", " + consoleLogProvider);
        CloudThreadPoolUtil.executeLogRunnable(new StorageAndNavigationTask(applicationContext, processName, 2));
    }

    /**
     * Debug messages go to the console only and never reach CloudNearLog.
     */
    public static void d(String tag, String msg) {
        if (isLoggable(CloudLogLevel.LEVEL_DEBUG)) {
            if (null != consoleLogProvider) {
                consoleLogProvider.d(buildTag(tag), msg);
            } else {
                Log.d(buildTag(tag), msg);
            }
        }
    }

    public static void i(String tag, String msg) {
        if (isLoggable(CloudLogLevel.LEVEL_INFO)) {
            if (null != consoleLogProvider) {
                consoleLogProvider.i(buildTag(tag), msg);
            } else {
                Log.i(buildTag(tag), msg);
            }
        }
        // The message is passed to CloudNearLog with no level check here, so it receives every
        // info message even when the console filter drops it; w and e do the same.
        CloudNearLog.getInstance().i(buildTag(tag), msg);
    }

    public static void w(String tag, String msg) {
        if (isLoggable(CloudLogLevel.LEVEL_WARNING)) {
            if (null != consoleLogProvider) {
                consoleLogProvider.w(buildTag(tag), msg);
            } else {
                Log.w(buildTag(tag), msg);
            }
        }
        CloudNearLog.getInstance().w(buildTag(tag), msg);
    }

    public static void e(String tag, String msg) {
        if (isLoggable(CloudLogLevel.LEVEL_ERROR)) {
            if (null != consoleLogProvider) {
                consoleLogProvider.e(buildTag(tag), msg);
            } else {
                Log.e(buildTag(tag), msg);
            }
        }
        CloudNearLog.getInstance().e(buildTag(tag), msg);
    }

    /**
     * 上传已经输出的Log
     */
    @WorkerThread
    public static void report(String reportReason) {
        // 604800000 ms is seven days, used as the default maximum age, with forceReport off.
        report(reportReason, 604800000L, false);
    }

    @WorkerThread
    public static void report(String reportReason, long maxAge, boolean forceReport) {
        // A zero or negative maxAge falls back to seven days. The reason is checked afterwards,
        // and an empty one throws before anything is uploaded.
        if (maxAge <= 0) {
            maxAge = 604800000L;
        }
        if (TextUtils.isEmpty(reportReason)) {
            throw new NullPointerException("reportUpload failed, reportReason is empty ");
        }
        CloudNearLog.getInstance().reportUpload(reportReason, maxAge, forceReport);
    }

    /**
     * 提交上传检测
     */
    public static void checkUpload() {
        // Only queues the check on the log executor and returns at once, unlike upload, which runs
        // on the calling thread.
        CloudThreadPoolUtil.executeLogRunnable(GlobalAppInitTask.TASK_CLOUD_LOG_UPLOAD_CHECK);
    }

    /**
     * 立即上传
     */
    @WorkerThread
    public static void upload(CloudLogConfigMsg cloudLogConfigMsg) {
        CloudNearLog.getInstance().upload(cloudLogConfigMsg);
    }

    public static void flush(boolean isSync) {
        CloudNearLog.getInstance().flush(isSync);
    }

    /**
     * 立即上报，在日志线程中执行
     */
    @WorkerThread
    public static void pushReport(Context context) {
        // Queued on the log executor, so this returns before the report runs.
        CloudThreadPoolUtil.executeLogRunnable(new CloudTaskRunnable(context, 0));
    }
}
