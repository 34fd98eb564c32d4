// Stand-in for the logging library's formatting helpers.
package nlog.util;

public final class LogUtils2 {
    private LogUtils2() {
    }

    public static String formatTime(long time) {
        return formatTime(time, "yyyy-MM-dd HH:mm:ss.SSS");
    }

    public static String formatTime(long time, String pattern) {
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.US).format(new java.util.Date(time));
    }

    public static String formatType(byte type) {
        switch (type) {
            case 1:
                return "V";
            case 2:
                return "D";
            case 3:
                return "I";
            case 4:
                return "W";
            case 5:
                return "E";
            default:
                return String.valueOf(type);
        }
    }

    /** Network state is not read here (no context): reports unknown. */
    public static String getNetworkState() {
        return "unknown";
    }
}
