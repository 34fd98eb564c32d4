// Stand-in for the phone's hidden vendor property reader: reads android.os.SystemProperties.
package android.os;

public class OplusSystemProperties {
    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }
}
