// Stand-in for the photo filter renderer SDK (outside code that no registry serves): only what the app calls.
package co.miveza.renderer;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import co.miveza.renderer.entities.FilterPackage;

/** Filter package helpers of the filter renderer. */
public final class FilterPackageUtil {
    private FilterPackageUtil() {}

    /** The renderer's bundled filter packages; none are bundled with this build. */
    public static List<FilterPackage> GetAllFilters(Resources res) {
        return new ArrayList<>();
    }

    /**
     * Copy of [states] with every numeric value scaled by [ratio] (an intensity of 0..1); other
     * values are copied unchanged. Null gives an empty map.
     */
    public static Map<String, Object> GetRefStates(Map<String, Object> states, float ratio) {
        Map<String, Object> result = new HashMap<>();
        if (states == null) {
            return result;
        }
        for (Map.Entry<String, Object> e : states.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Float || v instanceof Double) {
                result.put(e.getKey(), ((Number) v).floatValue() * ratio);
            } else {
                result.put(e.getKey(), v);
            }
        }
        return result;
    }
}
