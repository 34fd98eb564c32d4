/*
 * Reads and writes small key-value settings through a content provider in the app's own package,
 * so that every process of the app sees the same values. Each accessor gets the ContentResolver
 * and builds a Bundle with the key under "bundle_key_spkey". Writes add the value under
 * "bundle_key_spvalue", and int and long calls also add "bundle_key_spdatatype". The accessor then
 * calls the provider URI with a method name such as "getString" or "setLong". Readers fall back to
 * null, false or a caller default when there is no resolver, the call returns null, or it throws;
 * writers only log. The singleton holds no fields, so all values live behind the provider.
 */
package com.heytap.cloudkit.libcommon.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.utils.CloudXORUtils;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.oplus.aiunit.vision.StringConcatUtils;
import com.oplus.aiunit.vision.VisionUtils;

public class CloudAcrossProcSpMgr {

    /**
     * The JVM initialises INSTANCE once, when this holder is first used, which through getInstance
     * means on its first call.
     */
    public static class InstanceHolder {
        public static final CloudAcrossProcSpMgr INSTANCE = new CloudAcrossProcSpMgr();

    }

    public static CloudAcrossProcSpMgr getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns null when there is no app context or the context gives no resolver; every accessor
     * below treats null as "skip the call" and returns its fallback.
     */
    public final ContentResolver getResolver() {
        Context context = CloudAppContext.getAppContext();
        if (context == null) {
            return null;
        } else {
            ContentResolver resolver = context.getContentResolver();
            if (resolver != null) {
                return resolver;
            }
            return null;
        }
    }

    /**
     * The authority is built by StringConcatUtils.concat3 from the package name, "." and
     * "CloudAcrossProcDataProvider", with path "/CallMETHOD". The context is not null-checked
     * here, but every shown caller reaches this only after getResolver found a non-null context.
     */
    public final Uri getProviderUri() {
        return Uri.parse(
            "content://" + StringConcatUtils.concat3(CloudAppContext.getAppContext().getPackageName(), ".",
                "CloudAcrossProcDataProvider")
                + "/CallMETHOD");
    }


    /**
     * methodName is passed straight through as the provider method. Returns null on three paths:
     * no resolver, a null result Bundle, or any exception from the call. Bundle.getString also
     * gives null when the reply lacks "bundle_key_spvalue".
     */
    public final String getSpString(String methodName, String key) {
        String value = null;
        ContentResolver resolver = getResolver();
        if (resolver == null) {
            return null;
        }
        Bundle params = VisionUtils.createStringBundle("bundle_key_spkey",
            key);
        try {
            Bundle result = resolver.call(getProviderUri(), methodName, null, params);
            if (result == null) {
                CloudKitLogUtil.e("CloudAcrossProcSpMgr",
                    "getString methodName:" + methodName + ", result is null");
                return value;
            }
            value = result.getString("bundle_key_spvalue");
            // The RSA public key's value is kept out of the log, matched case-insensitively; any
            // other key is logged with its value and the process id.
            if (!"cloudkit_key_rsa_public_k".equalsIgnoreCase(key)) {
                CloudKitLogUtil.i("CloudAcrossProcSpMgr", "getString, PId: " + Process.myPid()
                    + ", key: " + key + ", value: " + value);
            }
        } catch (Exception e) {
            CloudKitLogUtil.e("CloudAcrossProcSpMgr", "getString error " + e);
            return null;
        }
        return value;
    }

    /**
     * Sends key and value with no data type tag. Failures are only logged, so the caller gets no
     * sign that the write was lost.
     */
    public final void setSpString(String methodName, String key, String value) {
        ContentResolver resolver = getResolver();
        if (resolver == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("bundle_key_spkey", key);
        params.putString("bundle_key_spvalue", value);
        // Same log exclusion as in getSpString, applied before the call so it also holds when the
        // call then fails.
        if (!"cloudkit_key_rsa_public_k".equalsIgnoreCase(key)) {
            CloudKitLogUtil.i("CloudAcrossProcSpMgr",
                "setString, PId: " + Process.myPid() + ", key: " + key + ", value: " + value);
        }
        try {
            resolver.call(getProviderUri(), methodName, null, params);
        } catch (Exception e) {
            CloudKitLogUtil.e("CloudAcrossProcSpMgr", "setString error " + e.toString());
        }
    }

    /**
     * What is stored is the output of CloudXORUtils.encryptAndDecrypt on the id, not the id
     * itself.
     */
    public void setUserId(String userId) {
        setSpString("setString",
            "cloud_sp_key_userid", CloudXORUtils.encryptAndDecrypt(userId));
    }

    /**
     * The read applies the same CloudXORUtils call to whatever comes back, including the null that
     * getSpString returns on any failure.
     */
    public String getUserId() {
        return CloudXORUtils
            .encryptAndDecrypt(getSpString("getString",
                "cloud_sp_key_userid"));
    }

    public void setRsaPubKey(String value) {
        setSpString("setString",
            "cloudkit_key_rsa_public_k", value);
    }

    public String getRsaPubKey() {
        return getSpString("getString",
            "cloudkit_key_rsa_public_k");
    }


    /**
     * GUID, OUID and DUID are stored as plain strings under three separate keys through the same
     * "setString" and "getString" methods.
     */
    public void setGUID(String guid) {
        setSpString("setString",
            "cloudkit_key_saved_guid", guid);
    }

    public String getGUID() {
        return getSpString("getString",
            "cloudkit_key_saved_guid");
    }

    public void setOUID(String ouid) {
        setSpString("setString",
            "cloudkit_key_saved_ouid", ouid);
    }

    public String getOUID() {
        return getSpString("getString",
            "cloudkit_key_saved_ouid");
    }

    public void setDUID(String deviceId) {
        setSpString("setString",
            "cloudkit_key_saved_duid", deviceId);
    }

    public String getDUID() {
        return getSpString("getString",
            "cloudkit_key_saved_duid");
    }

    /**
     * 跨进程设置int类型值
     *
     * @param dataType 区分数据类型
     */
    public void setInt(String key, int value, CloudDataType dataType) {
        ContentResolver resolver = getResolver();
        if (resolver == null) {
            return;
        }
        Bundle params = VisionUtils.createStringBundle("bundle_key_spkey",
            key);
        // The type tag travels as the string from dataType.getType(), next to the key, and the
        // provider method name is fixed as "setInt".
        params.putString("bundle_key_spdatatype", dataType.getType());
        params.putInt("bundle_key_spvalue", value);
        CloudKitLogUtil.i("CloudAcrossProcSpMgr",
            "setInt, PId: " + Process.myPid() + ", key: " + key + ", value: " + value + ", "
                + dataType);
        try {
            resolver.call(getProviderUri(), "setInt",
                null, params);
        } catch (Exception e) {
            CloudKitLogUtil.e("CloudAcrossProcSpMgr", "setInt error " + e.toString());
        }
    }

    public int getInt(String key, CloudDataType dataType) {
        // Uses 0 as the fallback when the read fails.
        return getInt(key, dataType, 0);
    }

    /**
     * 跨进程获取int类型值
     *
     * @param dataType     区分数据类型
     */
    public int getInt(String key, CloudDataType dataType, int defaultValue) {
        int value = defaultValue;
        ContentResolver resolver = getResolver();
        if (resolver == null) {
            return defaultValue;
        }
        Bundle params = VisionUtils.createStringBundle("bundle_key_spkey",
            key);
        params.putString("bundle_key_spdatatype", dataType.getType());
        try {
            Bundle result = resolver.call(getProviderUri(),
                "getInt", null, params);
            if (result == null) {
                CloudKitLogUtil.e("CloudAcrossProcSpMgr",
                    "getInt  result is null, defaultValue:" + defaultValue);
                return value;
            }
            // Bundle.getInt yields 0, not defaultValue, when the reply exists but has no
            // "bundle_key_spvalue".
            value = result.getInt("bundle_key_spvalue");
            CloudKitLogUtil.i("CloudAcrossProcSpMgr", "getInt, PId: " + Process.myPid() + ", key: "
                + key + ", value: " + value);
        } catch (Exception e) {
            CloudKitLogUtil.e("CloudAcrossProcSpMgr", "getString error " + e.toString());
            return defaultValue;
        }
        return value;
    }

    public int getReportCountInOneDay() {
        // Stored under the PUBLIC data type with a fallback of 0; getInstance() returns this same
        // singleton, so the call lands on this object.
        return CloudAcrossProcSpMgr.getInstance().getInt("cloudkit_key_log_check_report_count", CloudDataType.PUBLIC, 0);
    }

    public void setReportCountInOneDay(int lastCheckReportCount) {
        CloudAcrossProcSpMgr.getInstance().setInt("cloudkit_key_log_check_report_count",
            lastCheckReportCount, CloudDataType.PUBLIC);
    }

    public int getMaxReportCountInOneDay() {
        return CloudAcrossProcSpMgr.getInstance().getInt(
            "cloudkit_key_log_max_check_report_count", CloudDataType.PUBLIC, 0);
    }

    public void setMaxReportCountInOneDay(int reportCountInOneDay) {
        CloudAcrossProcSpMgr.getInstance()
            .setInt("cloudkit_key_log_max_check_report_count", reportCountInOneDay,
                CloudDataType.PUBLIC);
    }

    /**
     * Unlike the int and long reads, this sends no data type tag and has no caller default. It
     * returns false when the resolver is missing, the result is null, or the call throws.
     */
    public boolean getIsServerShutDownSync() {
        boolean value = false;
        ContentResolver resolver = getResolver();
        if (resolver != null) {
            Bundle params = VisionUtils.createStringBundle("bundle_key_spkey",
                "cloudkit_key_shutdown_sync");
            try {
                Bundle result = resolver.call(getProviderUri(),
                    "getBoolean", null,
                    params);
                if (result == null) {
                    CloudKitLogUtil.e("CloudAcrossProcSpMgr",
                        "getBoolean methodName:getBoolean, result is null");
                    return value;
                }
                // Bundle.getBoolean gives false when the reply lacks the value, so a missing entry
                // reads as false as well.
                value = result.getBoolean("bundle_key_spvalue");
                CloudKitLogUtil.i("CloudAcrossProcSpMgr",
                    "getBoolean, PId: " + Process.myPid() + ", key: cloudkit_key_shutdown_sync, value: " + value);
            } catch (Exception e) {
                CloudKitLogUtil.e("CloudAcrossProcSpMgr", "getBoolean error " + e.toString());
                return false;
            }
        }
        return value;
    }

    /**
     * Reads the saved timestamp as a long under the PUBLIC type; 0L means no value could be read.
     */
    public long getLastCheckReportTs() {
        return getLong("cloudkit_key_last_log_check_report_ts",
                CloudDataType.PUBLIC, 0L);
    }

    /**
     * Mirrors getInt: defaultValue is returned for a missing resolver, a null result or an
     * exception.
     */
    public long getLong(String key, CloudDataType dataType, long defaultValue) {
        long value = defaultValue;
        ContentResolver resolver = getResolver();
        if (resolver == null) {
            return defaultValue;
        }
        Bundle params = VisionUtils.createStringBundle("bundle_key_spkey",
            key);
        params.putString("bundle_key_spdatatype", dataType.getType());
        try {
            Bundle result = resolver.call(getProviderUri(),
                "getLong", null, params);
            if (result == null) {
                CloudKitLogUtil.e("CloudAcrossProcSpMgr",
                    "getLong  result is null, defaultValue:" + defaultValue);
                return value;
            }
            // Bundle.getLong yields 0L, not defaultValue, when the reply has no value entry.
            value = result.getLong("bundle_key_spvalue");
            CloudKitLogUtil.i("CloudAcrossProcSpMgr", "getLong, PId: " + Process.myPid() + ", key: "
                + key + ", value: " + value);
        } catch (Exception e) {
            CloudKitLogUtil.e("CloudAcrossProcSpMgr", "getLong error " + e.toString());
            return defaultValue;
        }
        return value;
    }

    public void setLastCheckReportTs(long lastCheckReportTs) {
        setLong("cloudkit_key_last_log_check_report_ts", lastCheckReportTs,
                CloudDataType.PUBLIC);
    }

    /**
     * Sends key, type tag and value to "setLong". A failed call is logged and swallowed, as in
     * setInt.
     */
    public void setLong(String key, long value, CloudDataType dataType) {
        ContentResolver resolver = getResolver();
        if (resolver == null) {
            return;
        }
        Bundle params = VisionUtils.createStringBundle("bundle_key_spkey",
            key);
        params.putString("bundle_key_spdatatype", dataType.getType());
        params.putLong("bundle_key_spvalue", value);
        CloudKitLogUtil.i("CloudAcrossProcSpMgr",
            "setLong, PId: " + Process.myPid() + ", key: " + key + ", value: " + value + ", "
                + dataType);
        try {
            resolver.call(getProviderUri(), "setLong",
                null, params);
        } catch (Exception e) {
            CloudKitLogUtil.e("CloudAcrossProcSpMgr", "setLong error " + e.toString());
        }
    }
}
