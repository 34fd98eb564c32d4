/*
 * Reads typed values and hit-term positions out of a database Cursor. getValue maps each DataType
 * to the matching Cursor getter, and getHitTerms decodes a blob column through ByteArrayConverter.
 */
package com.oplus.dmp.sdk.common.utils;

import android.database.Cursor;

import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.index.config.DataType;

/**
 * 数据库查询工具
 *
 */
public class CursorUtils {
    /**
     * 根据查询结果的Cursor，检索指定字段的值
     *
     * @param cursor 查询结果的Cursor
     * @param type   字段的类型
     * @param index  字段的位置
     * @return 指定字段的值，如果失败，返回null
     */
    public static Object getValue(Cursor cursor, DataType type, int index) {
        // Null arguments or an out-of-range column yield null rather than an exception.
        if (cursor == null
                || type == null
                || index < 0
                || index >= cursor.getColumnCount()) {
            return null;
        }
        Object result;
        switch (type) {
            case DATA_TYPE_BOOL:
                // Booleans are stored as numbers, and any nonzero value reads as true.
                result = cursor.getShort(index) != 0;
                break;
            case DATA_TYPE_BYTE:
                // The short is narrowed to a byte, so a stored 300 comes back as 44.
                result = (byte) cursor.getShort(index);
                break;
            case DATA_TYPE_SHORT:
                result = cursor.getShort(index);
                break;
            case DATA_TYPE_INT:
                result = cursor.getInt(index);
                break;
            case DATA_TYPE_LONG:
                result = cursor.getLong(index);
                break;
            case DATA_TYPE_FLOAT:
                result = cursor.getFloat(index);
                break;
            case DATA_TYPE_DOUBLE:
                result = cursor.getDouble(index);
                break;
            case DATA_TYPE_STRING:
            case DATA_TYPE_ENUM_STRING:
                result = cursor.getString(index);
                break;
            case DATA_TYPE_BYTES:
                result = cursor.getBlob(index);
                break;
            // Reached for DataType values not listed above; it logs and returns null.
            default:
                Logger.e("CursorUtils", "getValue with unsupported type:" + type);
                result = null;
        }
        return result;
    }

    /**
     * 获取命中词语的下标
     */
    public static int[] getHitTerms(Cursor cursor, int index) {
        byte[] bytes = cursor.getBlob(index);
        // A NULL column logs and returns null rather than an empty array; otherwise each 4 bytes
        // become one big-endian index.
        if (bytes == null) {
            Logger.e("CursorUtils", "get hitTerms failed,please check you have put hitTerms field in search request columns");
            return null;
        }
        return ByteArrayConverter.toIntArray(bytes);
    }
}
