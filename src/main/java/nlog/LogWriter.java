/*
 * A log backend that is set up from Settings or a LogConfig, then written to, flushed, closed and
 * reset.
 */
package nlog;

import nlog.engine.LogConfig;
import nlog.engine.callback.LogCallback;

import com.oplus.log.Settings;

public interface LogWriter {

    void init(Settings settings);

    void write(String tag, String msg, byte level, int logType);

    void setCallback(LogCallback callback);

    void close();

    void flush();

    void setConfig(LogConfig config);

    void reset();

}
