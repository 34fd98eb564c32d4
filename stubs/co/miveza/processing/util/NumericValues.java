// Stand-in for the face and image processing SDK (outside code that no registry serves): only what the app calls.
package co.miveza.processing.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reads numbers out of the loosely typed feature maps: a value may be a Number, a Boolean, a
 * numeric String, an array or a collection. Anything unreadable counts as 0.
 */
public final class NumericValues {
    private NumericValues() {}

    /** The value as a float (the callers keep their ratings in Float maps). */
    public static float getDouble(Object value) {
        return (float) readDouble(value);
    }

    public static float toFloat(Object value) {
        return (float) readDouble(value);
    }

    private static double readDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1d : 0d;
        }
        if (value instanceof CharSequence) {
            try {
                return Double.parseDouble(value.toString().trim());
            } catch (NumberFormatException e) {
                return 0d;
            }
        }
        return 0d;
    }

    /**
     * Joins the elements of an array or collection with [separator]; a String is returned as it is
     * and null gives "".
     */
    public static String getFloatArray(Object value, String separator) {
        if (value == null) {
            return "";
        }
        if (value instanceof CharSequence) {
            return value.toString();
        }
        List<Object> items = elements(value);
        if (items == null) {
            return String.valueOf(value);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) sb.append(separator);
            sb.append(items.get(i));
        }
        return sb.toString();
    }

    /**
     * Reads a vector of floats from an array, a collection or a String such as "[0.1, 0.2]" or
     * "0.1,0.2". A single number gives one element; null gives an empty array.
     */
    public static Float[] getFloatFloat(Object value) {
        if (value == null) {
            return new Float[0];
        }
        List<Object> items = elements(value);
        if (items == null) {
            if (value instanceof CharSequence) {
                String s = value.toString().trim();
                if (s.startsWith("[")) s = s.substring(1);
                if (s.endsWith("]")) s = s.substring(0, s.length() - 1);
                items = new ArrayList<>();
                for (String part : s.split("[,\\s]+")) {
                    if (!part.isEmpty()) items.add(part);
                }
            } else {
                items = new ArrayList<>();
                items.add(value);
            }
        }
        Float[] result = new Float[items.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (float) readDouble(items.get(i));
        }
        return result;
    }

    private static List<Object> elements(Object value) {
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<?>) value);
        }
        if (value.getClass().isArray()) {
            int n = Array.getLength(value);
            List<Object> list = new ArrayList<>(n);
            for (int i = 0; i < n; i++) list.add(Array.get(value, i));
            return list;
        }
        return null;
    }
}
