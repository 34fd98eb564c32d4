// Stand-in for the logging library's record sink.
package nlog.writer;

import android.content.Context;
import nlog.record.LogRecord;

public interface LogListener {
    void onResume(Context activity);
    void onStop(Context activity);
    void writeRecord(LogRecord record);
    void writeCrashRecord(LogRecord record);
}
