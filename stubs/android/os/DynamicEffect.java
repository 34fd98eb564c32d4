// Stand-in for the phone's hidden haptic effect description: holds the effect's pattern text.
package android.os;

public class DynamicEffect {
    private final String pattern;

    private DynamicEffect(String pattern) {
        this.pattern = pattern;
    }

    public static DynamicEffect create(String pattern) {
        return new DynamicEffect(pattern);
    }
}
