// Stand-in for the AI engine SDK's log levels, level setting and leveled loggers.
package com.sybetro.library.common.log;

public final class SlpLogs {
    public enum Level { VERBOSE, DEBUG, INFOS, WARNS, ERROR, NONE }

    public interface ISystemLog {
        void d(String message);

        void i(String message);

        void w(String message);

        void e(String message);
    }

    /** The level setting and the system log sink. */
    public static class Configtor {
        private Level logLevel = Level.INFOS;
        private ISystemLog systemLog = new AndroidLog();

        public Level getLogLevel() {
            return logLevel;
        }

        public void setLogLevel(Level logLevel) {
            this.logLevel = logLevel;
        }

        public ISystemLog getSystemLog() {
            return systemLog;
        }

        public void setSystemLog(ISystemLog systemLog) {
            this.systemLog = systemLog;
        }
    }

    /** A logger of one level: writes when the setting lets that level through. */
    public static class LogImpl {
        private final Level level;
        private final Configtor configtor;

        public LogImpl(Level level, Configtor configtor) {
            this.level = level;
            this.configtor = configtor;
        }

        public void log(String message) {
            if (level.ordinal() < configtor.getLogLevel().ordinal()) {
                return;
            }
            ISystemLog sink = configtor.getSystemLog();
            String text = String.valueOf(message);
            switch (level) {
                case ERROR:
                    sink.e(text);
                    break;
                case WARNS:
                    sink.w(text);
                    break;
                case INFOS:
                    sink.i(text);
                    break;
                default:
                    sink.d(text);
            }
        }
    }

    private SlpLogs() {
    }
}
