/*
 * Stores typed settings as text in a key-value table of the database chosen by a CloudDataType,
 * with one static call per read or write. Each setter turns its value into a string with
 * String.valueOf, puts the key and the string into a new CloudKeyValue and passes it to the DAO's
 * setValue. Each getter reads the string back with getValue and parses it. A missing or empty
 * value gives 0, the caller's default, or defaultValue, depending on the getter; text that does
 * not parse makes the parse call throw. Every call hits the database directly, so the
 * worker-thread rule in the class comment applies to each method.
 */
package com.heytap.cloudkit.libcommon.sp;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.kv.CloudKeyValue;
import com.heytap.cloudkit.libsync.service.CloudDataType;

/**
 * Description: 键值存储管理类，本类所有方法必须在 worker 线程中调用并返回结果
 */
public class CloudSpManager {
    public static final String KEY_SHUTDOWN_SYNC = "cloudkit_key_shutdown_sync";
    public static final String KEY_OUID = "cloudkit_key_saved_ouid";
    public static final String KEY_GUID = "cloudkit_key_saved_guid";
    public static final String KEY_DUID = "cloudkit_key_saved_duid";
    public static final String KEY_USERID = "cloud_sp_key_userid";

    /**
     * These are prefix constants that are joined with a suffix to form a key. All keys that share
     * one prefix can be removed together with deleteByPrefix.
     */
    public static final String KEY_FULL_RECOVERY_TAG_PREFIX = "full_recovery_tag_";

    public static final String KEY_FULL_RECOVERY_TRAN_PREFIX = "full_recovery_tran_";


    /**
     * 日志上报相关的 key：
     * 1. KEY_LOG_CHECK_REPORT_COUNT: 代表上报日志时最低条数
     * 2. KEY_LOG_MAX_CHECK_REPORT_COUNT : 代表上报日志时最高条数
     * 3. KEY_LOG_LAST_CHECK_REPORT_TS : 代表上报日志时最后一条日志对应的TS
     */
    public static final String KEY_LOG_CHECK_REPORT_COUNT = "cloudkit_key_log_check_report_count";
    public static final String KEY_LOG_MAX_CHECK_REPORT_COUNT = "cloudkit_key_log_max_check_report_count";
    public static final String KEY_LOG_LAST_CHECK_REPORT_TS = "cloudkit_key_last_log_check_report_ts";

    /**
     * This is another key prefix, combined with a suffix in the same way.
     */
    public static final String KEY_SYS_VERSION_PREFIX = "sys_version_";
    public static final String KEY_RSA_PUBLIC_K = "cloudkit_key_rsa_public_k";

    public CloudSpManager() {
        // Construction always throws, so the class is used only through its static methods.
        throw new IllegalStateException("new  CloudSpManager forbid");
    }

    /**
     * 删除，仅支持字符串删除
     *
     * @param prefix    待删除的key前缀
     * @param dataType  数据类型
     * @return 删除表中的记录数量
     */
    @WorkerThread
    public static int deleteByPrefix(final String prefix, CloudDataType dataType) {
        // The delete runs only on the database selected by dataType, so rows with the same prefix
        // under another type stay.
        return CloudDataBase.getInstance(dataType).getCloudKeyValueDao().deleteByPrefix(prefix);
    }


    /**
     * 读取Boolean型数据
     *
     * @param key          保存需要的key
     * @param defaultValue 默认值
     * @return boolean
     */
    @WorkerThread
    public static boolean getBoolean(final String key, boolean defaultValue, CloudDataType dataType) {
        String value = CloudDataBase.getInstance(dataType).getCloudKeyValueDao().getValue(key);
        // Both null and "" fall back to defaultValue, so a stored empty string reads the same as a
        // missing key.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        // Boolean.parseBoolean ignores case, so "TRUE" gives true. Any other non-empty text, e.g.
        // "yes", gives false rather than defaultValue.
        return Boolean.parseBoolean(value);
    }

    /**
     * 读取double型数据
     *
     * @param key key
     * @return double
     */
    @WorkerThread
    public static double getDouble(final String key, CloudDataType dataType) {
        String value = CloudDataBase.getInstance(dataType).getCloudKeyValueDao().getValue(key);
        // There is no default parameter here. A missing key and a stored "0" both read as 0.
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        // Double.valueOf throws NumberFormatException on text such as "abc", and the boxed result
        // is unboxed to the primitive return.
        return Double.valueOf(value);
    }

    /**
     * 读取float型数据
     *
     * @param key key
     * @return float
     */
    @WorkerThread
    public static float getFloat(final String key, CloudDataType dataType) {
        String value = CloudDataBase.getInstance(dataType).getCloudKeyValueDao().getValue(key);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        return Float.valueOf(value);
    }

    /**
     * 读取int型数据
     *
     * @param key key
     * @return int
     */
    @WorkerThread
    public static int getInt(final String key, CloudDataType dataType) {
        String value = CloudDataBase.getInstance(dataType).getCloudKeyValueDao().getValue(key);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        // Integer.valueOf rejects "3.5" and values past Integer.MAX_VALUE. A key written by
        // setLong with 3000000000 therefore throws here.
        return Integer.valueOf(value);
    }

    /**
     * 读取long型数据
     *
     * @param key key
     * @return long
     */
    @WorkerThread
    public static long getLong(final String key, CloudDataType dataType) {
        String value = CloudDataBase.getInstance(dataType).getCloudKeyValueDao().getValue(key);
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        // Text written by setDouble, e.g. "2.0", throws in Long.parseLong. Read each key with the
        // getter that matches its setter.
        return Long.parseLong(value);
    }

    /**
     * 读取long型数据
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return long
     */
    @WorkerThread
    public static long getLong(final String key, final long defaultValue, CloudDataType dataType) {
        // This works like the two-argument getLong, but an absent or empty value returns
        // defaultValue. With default 5, a missing key gives 5 and a stored "12" gives 12.
        String value = CloudDataBase.getInstance(dataType).getCloudKeyValueDao().getValue(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return Long.parseLong(value);
    }


    /**
     * 读字符型数据
     *
     * @param key key
     * @return string
     */
    @WorkerThread
    public static String getString(final String key, CloudDataType dataType) {
        // Returns the raw stored text with no empty check, so the caller gets whatever getValue
        // yields for an absent key.
        return CloudDataBase.getInstance(dataType).getCloudKeyValueDao().getValue(key);
    }

    /**
     * 写入boolean型数据
     *
     * @param key   key
     * @param value value
     */
    @WorkerThread
    public static void setBoolean(final String key, final boolean value, CloudDataType dataType) {
        // String.valueOf writes "true" or "false", which getBoolean parses back.
        String stringValue = String.valueOf(value);
        CloudKeyValue cloudKeyValue = new CloudKeyValue();
        cloudKeyValue.setCloudKey(key);
        cloudKeyValue.setCloudValue(stringValue);
        CloudDataBase.getInstance(dataType).getCloudKeyValueDao().setValue(cloudKeyValue);
    }

    /**
     * 写入double型数据
     *
     * @param key   key
     * @param value value
     */
    @WorkerThread
    public static void setDouble(final String key, final double value, CloudDataType dataType) {
        // String.valueOf gives text such as "0.1" or "1.0E10", and Double.valueOf reads that text
        // back to the same double.
        String stringValue = String.valueOf(value);
        CloudKeyValue cloudKeyValue = new CloudKeyValue();
        cloudKeyValue.setCloudKey(key);
        cloudKeyValue.setCloudValue(stringValue);
        CloudDataBase.getInstance(dataType).getCloudKeyValueDao().setValue(cloudKeyValue);
    }

    /**
     * 写入float型数据
     *
     * @param key   key
     * @param value value
     */
    @WorkerThread
    public static void setFloat(final String key, final float value, CloudDataType dataType) {
        // getFloat reads "0.1" back to the same float. Reading it with getDouble instead gives the
        // double nearest 0.1, not the float's widened value.
        String stringValue = String.valueOf(value);
        CloudKeyValue cloudKeyValue = new CloudKeyValue();
        cloudKeyValue.setCloudKey(key);
        cloudKeyValue.setCloudValue(stringValue);
        CloudDataBase.getInstance(dataType).getCloudKeyValueDao().setValue(cloudKeyValue);
    }

    /**
     * 写入int型数据
     *
     * @param key key
     * @param value value
     */
    @WorkerThread
    public static void setInt(final String key, final int value, CloudDataType dataType) {
        // The value is stored as decimal text, e.g. -42 becomes "-42", which both getInt and
        // getLong can parse.
        String stringValue = String.valueOf(value);
        CloudKeyValue cloudKeyValue = new CloudKeyValue();
        cloudKeyValue.setCloudKey(key);
        cloudKeyValue.setCloudValue(stringValue);
        CloudDataBase.getInstance(dataType).getCloudKeyValueDao().setValue(cloudKeyValue);
    }

    /**
     * 写入long型数据
     *
     * @param key key
     * @param value value
     */
    @WorkerThread
    public static void setLong(final String key, final long value, CloudDataType dataType) {
        // A value outside the int range, e.g. 3000000000, is stored as "3000000000" and only the
        // getLong overloads can read it.
        String stringValue = String.valueOf(value);
        CloudKeyValue cloudKeyValue = new CloudKeyValue();
        cloudKeyValue.setCloudKey(key);
        cloudKeyValue.setCloudValue(stringValue);
        CloudDataBase.getInstance(dataType).getCloudKeyValueDao().setValue(cloudKeyValue);
    }

    /**
     * 写入String型数据
     *
     * @param key   key
     * @param value value
     */
    @WorkerThread
    public static void setString(final String key, final String value, CloudDataType dataType) {
        // Unlike the other setters, this stores the value as given with no conversion. A stored
        // empty string later reads as 0 or the default in the typed getters.
        CloudKeyValue cloudKeyValue = new CloudKeyValue();
        cloudKeyValue.setCloudKey(key);
        cloudKeyValue.setCloudValue(value);
        CloudDataBase.getInstance(dataType).getCloudKeyValueDao().setValue(cloudKeyValue);
    }



}
