// Stand-in for the log library's output configuration: its settings and the callbacks of recording,
// flushing, uploading and exiting that an output receives.
package app.log.output;

import com.oplus.log.Settings;
import com.oplus.log.uploader.UploadManager;

import java.util.Map;

import nlog.record.LogRecord;

public interface LogOutputConfig {
    Settings getSettings();

    void setSettings(Settings settings);

    void onRecord(LogRecord msg);

    void onUploadStart(UploadManager manager, String tag, String packageName, long start, long end, boolean isRealtime);

    void onUploadProgress(UploadManager manager, String url, Map<String, String> progress);

    void onUploadResult(UploadManager manager, String url, Map<String, String> result, long start, long end,
            boolean isRealtime, String tag);

    void onEvent(String event);

    void setDebug(boolean debug);

    void onRecordFlushed(LogRecord record);

    void exit();
}
