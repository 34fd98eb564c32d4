/*
 * Supplies a LogOutputConfig whose Settings object is created lazily on first request and whose
 * record, upload, event, debug and exit callbacks all do nothing, along with fixed limits for age,
 * file count and batch size.
 */
package app.log.output;

import com.oplus.log.Settings;
import com.oplus.log.uploader.UploadManager;

import java.util.Map;

import nlog.record.LogRecord;

public class DefaultOutput implements LogOutputConfig {

    private Settings settings;

    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000, with the L suffix making
     * the result a long.
     */
    public static final long MAX_AGE_MS = 7 * 24 * 60 * 60 * 1000L;
    public static final int MAX_FILE_COUNT = 100;
    public static final int MAX_BATCH_SIZE = 10;

    @Override
    public Settings getSettings() {
        // A default Settings is created only when none is held, so after setSettings(null) the
        // next call builds a fresh one.
        if (settings == null) {
            settings = new Settings();
        }
        return settings;
    }

    @Override
    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onRecord(LogRecord msg) {

    }

    @Override
    public void onUploadStart(UploadManager manager, String tag, String packageName, long start, long end, boolean isRealtime) {

    }

    @Override
    public void onUploadProgress(UploadManager manager, String url, Map<String, String> progress) {

    }

    @Override
    public void onUploadResult(UploadManager manager, String url, Map<String, String> result, long start, long end, boolean isRealtime, String tag) {

    }

    @Override
    public void onEvent(String event) {

    }

    @Override
    public void setDebug(boolean debug) {

    }

    @Override
    public void onRecordFlushed(LogRecord record) {

    }

    @Override
    public void exit() {

    }
}
