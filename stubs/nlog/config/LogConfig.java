// Stand-in for the logging library's older config name: the engine config.
package nlog.config;

public class LogConfig {
    public final nlog.engine.LogConfig engineConfig;

    public LogConfig(nlog.engine.LogConfig engineConfig) {
        this.engineConfig = engineConfig;
    }
}
