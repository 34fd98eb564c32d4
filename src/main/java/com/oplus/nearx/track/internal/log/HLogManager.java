/*
 * Wraps an optional logging library in a lazily created singleton, so tracking code can write,
 * flush and upload logs only when that library is on the classpath. A static check sets
 * loggerAvailable once. init must run first: it builds the Logger with a storage path, identity
 * providers and a process name, then sets initialized so later calls do nothing. Every log, flush
 * and upload-check call also needs enableLog, which is set separately through setEnableLog. Calls
 * made before init find logger null and are ignored.
 */
package com.oplus.nearx.track.internal.log;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.oplus.log.Logger;
import com.oplus.log.Settings;
import com.oplus.log.uploader.UploadManager;
import com.oplus.nearx.track.StdId;
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper;
import com.oplus.nearx.track.internal.utils.ProcessUtil;
import com.oplus.nearx.track.internal.utils.TrackExtKt;
import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto;

import java.io.File;

public class HLogManager {
    /**
     * Set once when the class loads; false when the library's Logger class cannot be resolved, and
     * then every other method returns early.
     */
    public static boolean loggerAvailable;

    static {
        try {
            // Touching Logger.class throws a linkage error when the library is absent; catching
            // Throwable rather than Exception turns that into a false flag instead of a crash.
            Class.forName(Logger.class.getName());
            loggerAvailable = true;
        } catch (Throwable th) {
            loggerAvailable = false;
        }
    }


    public Logger logger = null;
    public static HLogManager instance;
    /**
     * Guards init so the builder runs at most once per instance.
     */
    public boolean initialized = false;
    public String tracePkg;
    /**
     * Off by default; logging, flushing and upload checks are all skipped until
     * setEnableLog(true).
     */
    public boolean enableLog = false;

    /**
     * Creates the instance on first use, checking again inside the lock so two threads racing here
     * do not both construct one.
     */
    public static HLogManager getInstance() {
        if (instance == null) {
            synchronized (HLogManager.class) {
                if (instance == null) {
                    instance = new HLogManager();
                }
            }
        }
        return instance;
    }

    public boolean isSupportHLog() {
        return loggerAvailable;
    }

    /**
     * Returns at once if the library is absent or init already completed; the client id is read
     * here once and the provider below returns that same string afterwards.
     */
    public void init(Context context) {
        if (!loggerAvailable || initialized) {
            return;
        }
        context.getApplicationContext();
        final String imei = GlobalConfigHelper.apkBuildInfo.getClientId();
        final StdId stdIdSync = GlobalConfigHelper.apkBuildInfo.getStdIdSync();
        boolean hasSDCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // Prefers the app's external cache directory and falls back to the internal cache when
        // external storage is unmounted and removable, or when getExternalCacheDir returns null;
        // e.g. external cache X gives logPath X/Statistics/track_log.
        String newPath = (!hasSDCard && Environment.isExternalStorageRemovable()) ? null
                : (context.getExternalCacheDir() == null) ? null
                : context.getExternalCacheDir().getAbsolutePath();
        if (newPath == null) {
            newPath = context.getCacheDir().getAbsolutePath();
        }
        // The same directory is used for both the log files and the mmap cache below.
        String logPath = newPath + File.separator + "Statistics" + File.separator + "track_log";

        TrackExtKt.getLogger().d("HLog", "logPath：" + logPath, (Throwable)null);

        // checkUploadLog compares the server's config against this exact value, so changing the
        // suffix changes which upload requests are accepted.
        tracePkg = context.getPackageName() + ".track";
        Logger.Builder builder = Logger.newBuilder()
                // 传输网络请求的接口
                .withHttpDelegate(new DefaultHttpDelegate())
                // 日志目录
                .logFilePath(logPath)
                // Mmap文件目录
                .mmapCacheDir(logPath)
                // 写入文件的日志级别
                .fileLogLevel(2)
                // 输出到控制台的日志级别
                .consoleLogLevel(-1)
                // 文件保存的天数
                .fileExpireDays(7)
                // 设置需要上传日志的包名
                .setTracePkg(tracePkg)
                .setImeiProvider(new Settings.IImeiProvider() {
                    @Override
                    public String getImei() {
                        return imei;
                    }
                })
                .setOpenIdProvider(new Settings.IOpenIdProvider() {
                    @Override
                    public String getDuid() {
                        // A null StdId yields null ids here instead of throwing.
                        return stdIdSync == null ? null : stdIdSync.getDuid();
                    }

                    @Override
                    public String getGuid() {
                        return "";
                    }

                    @Override
                    public String getOuid() {
                        return stdIdSync == null ? null : stdIdSync.getOuid();
                    }
                });
        // Errors from reading the process name or from setProcessName are caught and logged, and
        // the logger is still built without a process name.
        try {
            String processName = ProcessUtil.INSTANCE.getProcessName();
            if(!TextUtils.isEmpty(processName)) {
                builder.setProcessName(processName);
            }
        } catch (Throwable t) {
            TrackExtKt.getLogger().d("HLog", "HLog don't support setProcessName", (Throwable)null);
        }
        // initialized is set only after create returns, so if create throws, a later init call
        // builds the logger again.
        logger = builder.create(context);
        logger.setUploaderListener(new UploadManager.UploaderListener() {
            @Override
            public void onUploaderFailed(String reason) {
                TrackExtKt.getLogger().d("HLog", "HLog upload Failed. reason: " + reason, (Throwable)null);
            }

            @Override
            public void onUploaderSuccess() {
                TrackExtKt.getLogger().d("HLog", "HLog upload Success!!!", (Throwable)null);
            }
        });
        initialized = true;
    }

    /**
     * All five log methods share one gate: library present, logging enabled, and init having
     * created the logger.
     */
    public void logd(final String tag, String msg) {
        if (!loggerAvailable || !enableLog) {return;}
        if (logger != null) {
            logger.getSimpleLog().d(tag, msg);
        }
    }

    public void loge(final String tag, String msg) {
        if (!loggerAvailable || !enableLog) {return;}
        if (logger != null) {
            logger.getSimpleLog().e(tag, msg);
        }
    }

    public void logi(final String tag, String msg) {
        if (!loggerAvailable || !enableLog) {return;}
        if (logger != null) {
            logger.getSimpleLog().i(tag, msg);
        }
    }

    public void logv(final String tag, String msg) {
        if (!loggerAvailable || !enableLog) {return;}
        if (logger != null) {
            logger.getSimpleLog().v(tag, msg);
        }

    }

    public void logw(final String tag, String msg) {
        if (!loggerAvailable || !enableLog) {return;}
        if (logger != null) {
            logger.getSimpleLog().w(tag, msg);
        }
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    /**
     * Asks the library, under the "log_record" key, whether an upload is wanted; the callback
     * uploads only when the returned config's tracePkg equals this app's tracePkg.
     */
    public void checkUploadLog() {
        if (!loggerAvailable || !enableLog) {return;}
        if (logger != null) {
            logger.checkUpload("log_record", "", new UploadManager.UploadCheckerListener() {
                @Override
                public void onNeedUpload(UserTraceConfigDto config) {
                    if (config != null && TextUtils.equals(tracePkg, config.getTracePkg())) {
                        TrackExtKt.getLogger().d("HLog", "onNeedUpload tracePkg:" + config.getTracePkg() + " traceId:" + config.getTraceId(), (Throwable)null);
                        // Copies the field to a local so the null check and the upload use the
                        // same logger reference.
                        Logger currentLogger = logger;
                        if (currentLogger != null) {
                            // The trace id is sent as text together with the config's begin and
                            // end times, and force is true only when the config value is exactly
                            // 1.
                            currentLogger.upload(
                                    "log_record",
                                    String.valueOf(config.getTraceId()),
                                    config.getBeginTime(),
                                    config.getEndTime(),
                                    config.getForce() == 1, ""
                            );
                        }
                    } else {
                        TrackExtKt.getLogger().d("HLog", "onNeedUpload check packageName exception", (Throwable)null);
                    }
                }

                @Override
                public void onDontNeedUpload(String reason) {
                    TrackExtKt.getLogger().d("HLog", "onDontNeedUpload. reason:" + reason, (Throwable)null);
                }
            });
        }
    }

    /**
     * Passes isSync straight to the library; skipped under the same conditions as logging.
     */
    public void flush(boolean isSync) {
        if (!loggerAvailable || !enableLog) {return;}
        if (logger != null) {
            logger.flush(isSync);
        }
    }
}
