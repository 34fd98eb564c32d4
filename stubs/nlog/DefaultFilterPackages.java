// Stand-in for the filter library's built-in filter packages: none ship here.
package nlog;

import java.util.ArrayList;
import java.util.List;

public final class DefaultFilterPackages {
    @SuppressWarnings("rawtypes")
    public static List packages = new ArrayList<>();

    private DefaultFilterPackages() {
    }
}
