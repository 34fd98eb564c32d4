// Stand-in for the log library: writes records to encrypted daily files (through the logging
// engine stand-in) and to the console by level. No log upload server is configured here, so upload
// checks answer that nothing needs uploading.
package com.oplus.log;

import android.content.Context;
import android.util.Log;
import com.oplus.log.uploader.IHttpDelegate;
import com.oplus.log.uploader.UploadManager;
import java.io.File;
import nlog.engine.LogEngine;

public class Logger {
    private static volatile boolean debug;
    private final Settings settings;
    private final nlog.engine.LogEngine engine = new nlog.engine.LogEngine();
    private final int fileLogLevel;
    private final int consoleLogLevel;
    private final String tracePkg;
    private UploadManager.UploaderListener uploaderListener;
    private final SimpleLog simpleLog = new SimpleLog();

    private Logger(Builder builder, Context context) {
        settings = new Settings();
        String path = builder.logFilePath != null ? builder.logFilePath : new File(context.getFilesDir(), "hlog").getAbsolutePath();
        settings.setPath(path);
        settings.setCacheDir(builder.mmapCacheDir != null ? builder.mmapCacheDir : path);
        settings.setFileExpireDays(builder.fileExpireDays);
        settings.setImeiProvider(builder.imeiProvider);
        settings.setOpenIdProvider(builder.openIdProvider);
        if (builder.processName != null) {
            settings.setNamePrefix("hlog_" + builder.processName.replace(':', '_'));
        }
        fileLogLevel = builder.fileLogLevel;
        consoleLogLevel = builder.consoleLogLevel;
        tracePkg = builder.tracePkg;
        engine.setConfig(new nlog.engine.LogConfig.Builder().cacheDir(settings.getCacheDir()).path(settings.getPath())
                .fileExpireDays(settings.getFileExpireDays()).namePrefix(settings.getNamePrefix()).build());
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public Settings getSettings() {
        return settings;
    }

    public SimpleLog getSimpleLog() {
        return simpleLog;
    }

    public void setUploaderListener(UploadManager.UploaderListener listener) {
        uploaderListener = listener;
    }

    public void checkUpload(String business, String extra, UploadManager.UploadCheckerListener listener) {
        if (listener != null) {
            listener.onDontNeedUpload("no log upload server");
        }
    }

    public void upload(String business, String traceId, long beginTime, long endTime, boolean force, String extra) {
        UploadManager.UploaderListener listener = uploaderListener;
        if (listener != null) {
            listener.onUploaderFailed("no log upload server");
        }
    }

    public void flush(boolean isSync) {
        engine.flush();
    }

    /** Leveled logging: 1 verbose to 5 error; -1 turns a sink off. */
    public class SimpleLog {
        private void log(int level, String tag, String msg) {
            if (fileLogLevel != -1 && level >= fileLogLevel) {
                engine.write(tag, msg, (byte) level, 0);
            }
            if (consoleLogLevel != -1 && level >= consoleLogLevel) {
                Log.println(level + 1, tag, String.valueOf(msg));
            }
        }

        public void v(String tag, String msg) {
            log(1, tag, msg);
        }

        public void d(String tag, String msg) {
            log(2, tag, msg);
        }

        public void i(String tag, String msg) {
            log(3, tag, msg);
        }

        public void w(String tag, String msg) {
            log(4, tag, msg);
        }

        public void e(String tag, String msg) {
            log(5, tag, msg);
        }
    }

    public static class Builder {
        private IHttpDelegate httpDelegate;
        private String logFilePath;
        private String mmapCacheDir;
        private int fileLogLevel = 2;
        private int consoleLogLevel = -1;
        private long fileExpireDays = 7;
        private String tracePkg;
        private Settings.IImeiProvider imeiProvider;
        private Settings.IOpenIdProvider openIdProvider;
        private String processName;

        public Builder withHttpDelegate(IHttpDelegate delegate) {
            httpDelegate = delegate;
            return this;
        }

        public Builder logFilePath(String path) {
            logFilePath = path;
            return this;
        }

        public Builder mmapCacheDir(String dir) {
            mmapCacheDir = dir;
            return this;
        }

        public Builder fileLogLevel(int level) {
            fileLogLevel = level;
            return this;
        }

        public Builder consoleLogLevel(int level) {
            consoleLogLevel = level;
            return this;
        }

        public Builder fileExpireDays(long days) {
            fileExpireDays = days;
            return this;
        }

        public Builder setTracePkg(String pkg) {
            tracePkg = pkg;
            return this;
        }

        public Builder setImeiProvider(Settings.IImeiProvider provider) {
            imeiProvider = provider;
            return this;
        }

        public Builder setOpenIdProvider(Settings.IOpenIdProvider provider) {
            openIdProvider = provider;
            return this;
        }

        public Builder setProcessName(String name) {
            processName = name;
            return this;
        }

        public Logger create(Context context) {
            return new Logger(this, context);
        }
    }
}
