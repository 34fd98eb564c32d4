// Stand-in for the effect SDK's effect: a bag of named parameters, kept as set (nothing renders it).
package com.meicam.effect.sdk;

import java.util.HashMap;
import java.util.Map;

public class NvsEffect {
    private final String packageId;
    private final Map<String, Object> values = new HashMap<>();
    private float filterIntensity = 1f;
    private boolean released;

    NvsEffect(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageId() { return packageId; }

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

    public void setArbDataVal(String key, Object value) { values.put(key, value); }

    public Object getArbDataVal(String key) { return values.get(key); }

    public void setFilterIntensity(float intensity) { filterIntensity = intensity; }

    public float getFilterIntensity() { return filterIntensity; }

    public void release() {
        released = true;
        values.clear();
    }

    public boolean isReleased() { return released; }
}
