/*
 * Lazily opens one private SharedPreferences file and one Editor, caches both in static volatile
 * fields with double-checked locking, and wraps string and int reads and writes around them.
 * Getters fall back to the default value, and setters return false, when the context is null or
 * the key empty. Every setter shares the single cached Editor and commits synchronously.
 */
package com.oplus.dmp.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.oplus.dmp.sdk.common.log.Logger;

/**
 * 写shared preference的方法
 *
 */

public class SharedPreferencesUtils {
    public static final String TAG = "e";
    /**
     * Set from the first context seen; later calls reuse it whatever context they pass.
     */
    public static volatile SharedPreferences sharedPreferences;
    public static volatile SharedPreferences.Editor editor;

    public static SharedPreferences.Editor getEditor(Context context) {
        // The second check inside the lock stops two racing threads from each creating an Editor.
        // volatile makes the assigned value visible to other threads.
        if (null == editor) {
            synchronized (SharedPreferencesUtils.class) {
                if (null == editor) {
                    editor = getSharedPreferences2(context).edit();
                }
            }
        }
        return editor;
    }

    public static SharedPreferences getSharedPreferences2(Context context) {
        // Runs on every call, even once the preferences are cached, so a null context throws
        // NullPointerException here.
        Preconditions2.requireNonNull(context, "when getSharedPreferences context is null");
        if (null == sharedPreferences) {
            synchronized (SharedPreferencesUtils.class) {
                if (null == sharedPreferences) {
                    // The application context is used so the cached object does not hold a
                    // short-lived context.
                    sharedPreferences = context.getApplicationContext().getSharedPreferences("DmpSDKSettings",
                            Context.MODE_PRIVATE);
                }
            }
        }
        return sharedPreferences;
    }

    /**
     * 根据给定的key和默认值，从shared preference中获取字符串值，如果对应的key不存在，则直接返回默认值
     *
     * @param context      Context
     * @param defaultValue 当key不存在时，默认返回的字符串
     * @return 对应的key的value，如果对应的key不存在，则直接返回默认值
     */
    public static String getString2(Context context, String key, String defaultValue) {
        if (context == null) {
            Logger.e(TAG, "getString error: context is not null");
            return defaultValue;
        }
        if (TextUtils.isEmpty(key)) {
            Logger.e(TAG, "getString error: key can not be empty or null");
            return defaultValue;
        }
        SharedPreferences sp = getSharedPreferences2(context);
        // A key stored as another type makes getString throw ClassCastException.
        return sp.getString(key, defaultValue);
    }

    /**
     * 根据给定的key，将字符串值赋值给SharedPreferences
     */
    public static boolean setString(Context context, String key, String value) {
        if (context == null) {
            Logger.e(TAG, "setString error: context is not null");
            return false;
        }
        if (TextUtils.isEmpty(key)) {
            Logger.e(TAG, "setString error: key can not be empty or null");
            return false;
        }
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, value);
        // commit writes on the calling thread and returns whether it succeeded; that result is
        // passed straight back.
        return editor.commit();
    }

    /**
     * 根据给定的key和默认值，从shared preference中获取整数值，如果对应的key不存在，则直接返回默认值
     *
     * @param context      Context
     * @param key          字符键
     * @param defaultValue 当key不存在时，默认返回的整数
     * @return 对应key存在的value，如果不存在，则返回默认值
     */
    public static int getInt2(Context context, String key, int defaultValue) {
        if (context == null) {
            Logger.e(TAG, "getInt error: context is not null");
            return defaultValue;
        }
        if (TextUtils.isEmpty(key)) {
            Logger.e(TAG, "getInt error: key can not be empty or null");
            return defaultValue;
        }
        SharedPreferences sp = getSharedPreferences2(context);
        // getInt likewise throws ClassCastException if the key holds a non-int value.
        return sp.getInt(key, defaultValue);
    }

    /**
     * 根据给定的key，将整数值赋值给shared preference
     */
    public static boolean setInt(Context context, String key, int value) {
        if (context == null) {
            Logger.e(TAG, "setInt error: context is not null");
            return false;
        }
        if (TextUtils.isEmpty(key)) {
            Logger.e(TAG, "setInt error: key can not be empty or null");
            return false;
        }
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(key, value);
        return editor.commit();
    }
}
