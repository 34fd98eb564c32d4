// Stand-in for the logging library's printer base: file and console levels (-1 = off) and
// the log type.
package nlog.printer;

public abstract class BaseLogPrinter {
    private byte fileLogLevel = 2;
    private byte consoleLogLevel = 2;
    private int logType;

    public byte getFileLogLevel() {
        return fileLogLevel;
    }

    public void setFileLogLevel(byte level) {
        fileLogLevel = level;
    }

    public byte getConsoleLogLevel() {
        return consoleLogLevel;
    }

    public void setConsoleLogLevel(byte level) {
        consoleLogLevel = level;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public abstract void checkAndLog(String tag, String msg, boolean inMainThread, byte logLevel);
}
