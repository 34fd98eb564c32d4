/*
 * Wraps an NLogWriter engine behind the LogOutput contract and forwards each call to it; either
 * constructor builds the engine, from Settings via init or from a LogConfig's engineConfig via
 * setConfig.
 */
package app.log.output;

import nlog.LogWriter;
import nlog.NLogWriter;
import nlog.config.LogConfig;
import nlog.config.LogSession;

import com.oplus.log.Settings;

/**
 * 门面模式，封装操作
 */
public class LogOutputFacade implements LogOutput {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile LogOutputFacade instance;

    private LogWriter engine;

    public LogOutputFacade(Settings settings) {
        engine = new NLogWriter();
        engine.init(settings);
    }

    public LogOutputFacade(LogConfig config) {
        engine = new NLogWriter();
        engine.setConfig(config.engineConfig);
    }

    /**
     * 此方法已废用，请选用构造函数
     */
    @Deprecated
    public static LogOutputFacade getInstance(Settings settings) {
        // Only the first call's settings are used; later calls return the same instance and ignore
        // their argument.
        if (instance == null) {
            synchronized (LogOutputFacade.class) {
                if (instance == null) {
                    instance = new LogOutputFacade(settings);
                }
            }
        }
        return instance;
    }

    @Override
    public void write(String tag, String content, byte level, int formatterType) {
        if (engine != null) {
            engine.write(tag, content, level, formatterType);
        }
    }

    @Override
    public void flush() {
        if (engine != null) {
            engine.flush();
        }
    }

    @Override
    public void flushWithCallback(LogSession.LogCallback callback) {
        // This only hands the callback to the engine and starts no flush, so callers pair it with
        // flush() as flushAll does.
        if (engine != null) {
            engine.setCallback(callback);
        }
    }

    @Override
    public void close() {
        if (engine != null) {
            engine.close();
        }
    }

    @Override
    public void flushAll() {
        // Passes a null callback to the engine, then flushes the buffered data.
        flushWithCallback(null);
        flush();
    }
}
