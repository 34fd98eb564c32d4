/*
 * Keeps one effect's parameters in a key-to-parameter map and mirrors each value onto an attached
 * NvsEffect. Each typed setter stores a NveFxParam and then calls the matching setNvs* method,
 * which does nothing while no effect is attached. bindToEffect later replays the stored int,
 * float, string and boolean entries onto the effect, so values set before setEffect reach it only
 * if bindToEffect runs after. Plain getters read the map with a type check and fall back to a
 * default, while getNvs* getters read the effect directly.
 */
package com.oplus.tbluniformeditor.meicam.effect;

import com.meicam.effect.sdk.NvsEffect;
import com.oplus.tbluniformeditor.meicam.bean.NveRational;
import com.oplus.tbluniformeditor.meicam.bean.mask.NveMaskRegionInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 滤镜/特效 （统一都放到了这个类 fx = filtre + fx）
 */
public class NveFx {
    private String mEffectIndex;
    private NvsEffect mEffect;
    private boolean mIsEnable = true; // 默认生效
    private boolean mIsBuiltIn = true;

    /**
     * Keyed by parameter key, so a second set on the same key replaces the earlier type and value.
     */
    private Map<String, NveFxParam> mParamsMap = new HashMap<>();

    private NveRational mNveRational;
    /**
     * Stays -1 until setFilterIntensity is called, and bindToEffect does not push it.
     */
    private float mFilterIntensity = -1f; // 滤镜的强度
    private String mUuid;

    /**
     * mEffect starts null, so setters called now only record values in the map until setEffect
     * attaches an effect.
     */
    public NveFx(String effectIndex, boolean isBuiltIn, NveRational rational) {
        mEffectIndex = effectIndex;
        mIsBuiltIn = isBuiltIn;
        mNveRational = rational;
    }

    public void bindToEffect() {
        String key;
        NveFxParam param;
        // Entries stored as menu or object fall to the default branch and are not replayed here.
        for (Map.Entry<String, NveFxParam> entry : mParamsMap.entrySet()) {
            key = entry.getKey();
            param = entry.getValue();
            switch (param.getType()) {
                case "int":
                    // The unboxing cast throws ClassCastException if an int entry holds anything
                    // other than an Integer.
                    setNvsIntValue(key, (int) param.getValue());
                    break;
                case "float":
                    // A Double value is narrowed to float; any other numeric type is skipped
                    // without error.
                    if (param.getValue() instanceof Double) {
                        setNvsFloatValue(key, ((Double) param.getValue()).floatValue());
                    } else if (param.getValue() instanceof Float) {
                        setNvsFloatValue(key, (float) param.getValue());
                    }
                    break;
                case "string":
                    setNvsStringValue(key, (String) param.getValue());
                    break;
                case "boolean":
                    setNvsBooleanValue(key, (boolean) param.getValue());
                    break;
                default:
                    break;
            }
        }
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        NveFxParam param = mParamsMap.get(key);
        if (param != null && param.getValue() instanceof Boolean) {
            return (boolean) param.getValue();
        }
        return defValue;
    }

    public NvsEffect getEffect() {
        return mEffect;
    }

    public String getEffectIndex() {
        return mEffectIndex;
    }

    public float getFilterIntensity() {
        return mFilterIntensity;
    }

    /**
     * Returns -1f when the key is missing or its value is not a Float, including a Double that
     * bindToEffect would still accept.
     */
    public float getFloatValue(String key) {
        NveFxParam param = mParamsMap.get(key);
        if (param != null && param.getValue() instanceof Float) {
            return (float) param.getValue();
        }
        return -1f;
    }

    public int getIntValue(String key) {
        NveFxParam param = mParamsMap.get(key);
        if (param != null && param.getValue() instanceof Integer) {
            return (int) param.getValue();
        }
        return -1;
    }

    /**
     * Each getNvs* method returns a fixed fallback (false, -1, -1f or an empty string) when no
     * effect is attached.
     */
    public boolean getNvsBooleanValue(String key) {
        if (mEffect != null) {
            return mEffect.getBooleanVal(key);
        }
        return false;
    }

    public float getNvsFloatValue(String key) {
        if (mEffect != null) {
            return (float) mEffect.getFloatVal(key);
        }
        return -1f;
    }

    public int getNvsIntValue(String key) {
        if (mEffect != null) {
            return mEffect.getIntVal(key);
        }
        return -1;
    }

    public String getNvsStringValue(String key) {
        if (mEffect != null) {
            return mEffect.getStringVal(key);
        }
        return "";
    }

    public NveRational getRational() {
        if (mNveRational != null) {
            return mNveRational;
        }
        // With no rational set, a new 9:16 object is built on each call, so changes made to it are
        // not kept.
        return new NveRational(DEFAULT_NUM, DEFAULT_DEN);
    }

    public String getStringValue(String key) {
        NveFxParam param = mParamsMap.get(key);
        if (param != null && param.getValue() instanceof String) {
            return (String) param.getValue();
        }
        return "";
    }

    public String getUuid() {
        return mUuid;
    }

    public boolean isBuiltIn() {
        return mIsBuiltIn;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    public void setArbDataValue(String key, NveMaskRegionInfo value) {
        // Stored with type object, and the native call gets null when value is null.
        mParamsMap.put(key, new NveFxParam("object", key, value));
        if (mEffect != null) {
            mEffect.setArbDataVal(key, value == null ? null : value.getNvsMaskRegionInfo());
        }
    }

    public void setBooleanValue(String key, boolean value) {
        mParamsMap.put(key, new NveFxParam("boolean", key, value));
        setNvsBooleanValue(key, value);
    }

    public void setBuiltIn(boolean builtIn) {
        mIsBuiltIn = builtIn;
    }

    public void setEffect(NvsEffect effect) {
        mEffect = effect;
    }

    public void setEffectIndex(String effectIndex) {
        mEffectIndex = effectIndex;
    }

    public void setEnable(boolean enable) {
        mIsEnable = enable;
    }

    public void setFilterIntensity(float filterIntensity) {
        mFilterIntensity = filterIntensity;
        if (mEffect != null) {
            // Pushed straight away only when an effect is attached; otherwise the value is just
            // kept.
            mEffect.setFilterIntensity(mFilterIntensity);
        }
    }

    public void setFloatValue(String key, float value) {
        mParamsMap.put(key, new NveFxParam("float", key, value));
        setNvsFloatValue(key, value);
    }

    public void setIntValue(String key, int value) {
        mParamsMap.put(key, new NveFxParam("int", key, value));
        setNvsIntValue(key, value);
    }

    public void setMenuVal(String key, String value) {
        mParamsMap.put(key, new NveFxParam("menu", key, value));
        setNvsMenuVal(key, value);
    }

    public void setNvsBooleanValue(String key, boolean value) {
        if (mEffect != null) {
            mEffect.setBooleanVal(key, value);
        }
    }

    public void setNvsFloatValue(String key, float value) {
        if (mEffect != null) {
            mEffect.setFloatVal(key, value);
        }
    }

    public void setNvsIntValue(String key, int value) {
        if (mEffect != null) {
            mEffect.setIntVal(key, value);
        }
    }

    public void setNvsMenuVal(String key, String value) {
        if (mEffect != null) {
            mEffect.setMenuVal(key, value);
        }
    }

    public void setNvsStringValue(String key, String value) {
        if (mEffect != null) {
            mEffect.setStringVal(key, value);
        }
    }

    public void setRational(NveRational rational) {
        mNveRational = rational;
    }

    public void setStringValue(String key, String value) {
        mParamsMap.put(key, new NveFxParam("string", key, value));
        setNvsStringValue(key, value);
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    /**
     * Default 9:16 ratio used by getRational when none was supplied.
     */
    private static final int DEFAULT_NUM = 9;
    private static final int DEFAULT_DEN = 16;
}
