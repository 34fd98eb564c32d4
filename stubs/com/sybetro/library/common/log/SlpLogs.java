// Stand-in for the AI engine SDK's log levels, level setting and leveled loggers.
package com.sybetro.library.common.log;

public final class SlpLogs {
    public enum Level { ON, VERBOSE, DEBUG, INFOS, WARNS, ERROR, NONE }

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

        /** The SDK's deferred settings step; the stand-in keeps its settings in place, so nothing is pending. */
        public static void run() {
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
            write(message);
        }

        public void log(String tag, String message) {
            log(tag + ": " + message);
        }

        public void logf(String format, Object... args) {
            if (level.ordinal() >= configtor.getLogLevel().ordinal()) {
                write(String.format(format, args));
            }
        }

        public void logException(Throwable t) {
            log(android.util.Log.getStackTraceString(t));
        }

        /** Logs the message after the calling method {@code back} frames up (1 = the direct caller). */
        public void logBack(int back, String message) {
            if (level.ordinal() < configtor.getLogLevel().ordinal()) {
                return;
            }
            write(caller(back) + " " + message);
        }

        /** Logs the message under a tag, with the throwable's stack trace when one is given. */
        public void logSplit(String tag, Throwable t, int back, int split, String message) {
            if (level.ordinal() < configtor.getLogLevel().ordinal()) {
                return;
            }
            write(tag + " " + caller(back) + " " + message
                    + (t == null ? "" : "\n" + android.util.Log.getStackTraceString(t)));
        }

        private static String caller(int back) {
            StackTraceElement[] stack = new Throwable().getStackTrace();
            // 0 = caller(), 1 = logBack/logSplit, 2 = its direct caller.
            int index = Math.min(1 + Math.max(back, 1), stack.length - 1);
            StackTraceElement e = stack[index];
            return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
        }

        void write(String message) {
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
