package com.oplus.andes.photos.kit.utils;

import com.oplus.andes.photos.kit.search.common.ConfigManager;
import com.oplus.andes.photos.kit.search.data.SQLiteFieldInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Field Information Util
 */
public class FieldInfoUtil {
    public static Map<Integer, SQLiteFieldInfo> fieldInfoMap = new HashMap<>();

    /**
     * Check whether the data type is a special label.
     *
     * @param dataType dataType
     * @return boolean
     */
    public static boolean isSpecialType(int dataType) {
        // True when any bit of 0xF0 is set, e.g. 48, or for the listed values. 4096 qualifies only
        // through its explicit check, since its low byte is zero.
        return (dataType & 0xF0) > 0 || dataType == 144
                || dataType == 4096
                || dataType == 160;
    }

    /**
     * get fieldinfo
     *
     * @param fieldType fieldType
     * @return fieldinfo.
     */
    public static SQLiteFieldInfo getFieldInfo(int fieldType) {
        // Returns null for a type never put into fieldInfoMap.
        return fieldInfoMap.get(fieldType);
    }

    /**
     * Get the timeout period.
     *
     * @return timeout
     */
    public static long getSearchTimeout2() {
        return ConfigManager.INSTANCE.getConfigProvider().getSearchTimeout();
    }
}
