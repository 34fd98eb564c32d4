/*
 * Contract for a log sink that writes entries, flushes buffered ones, registers a flush callback
 * and closes.
 */
package app.log.output;

import nlog.config.LogSession;

public interface LogOutput {

    void write(String tag, String content, byte type, int formatterType);

    //刷新
    void flush();

    void flushWithCallback(LogSession.LogCallback callback);

    void close();

    //刷新所有缓存
    void flushAll();
}
