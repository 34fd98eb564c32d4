// Stand-in for the video engine SDK's effect: a bag of named parameters. The engine that would
// render it is not present; the values are kept as they were set.
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

public class NvsFx {
    private final Map<String, Object> values = new HashMap<>();
    private float filterIntensity = 1f;
    int index;

    public int getIndex() { return index; }

    public void setFloatVal(String key, double value) { values.put(key, value); }

    public double getFloatVal(String key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : 0d;
    }

    public void setIntVal(String key, int value) { values.put(key, value); }

    public int getIntVal(String key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public void setBooleanVal(String key, boolean value) { values.put(key, value); }

    public boolean getBooleanVal(String key) { return Boolean.TRUE.equals(values.get(key)); }

    public void setStringVal(String key, String value) { values.put(key, value); }

    public String getStringVal(String key) {
        Object v = values.get(key);
        return v == null ? null : String.valueOf(v);
    }

    public void setMenuVal(String key, String value) { values.put(key, value); }

    public String getMenuVal(String key) { return getStringVal(key); }

    public void setColorVal(String key, NvsColor color) { values.put(key, color); }

    /**
     * The intensity is only stored in this stub; the SDK applies it to the filtered picture.
     */
    public void setFilterIntensity(float intensity) { this.filterIntensity = intensity; }

    public float getFilterIntensity() { return filterIntensity; }
}
