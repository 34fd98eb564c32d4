/*
 * Hands out device identifiers from StdIDSDK, caching DUID and OUID in static fields for the life
 * of the process and GUID in per-process SharedPreferences. Each getter initialises the SDK only
 * on a cache miss. When the SDK is unsupported or yields null, the getter returns an empty string
 * instead of null.
 */
package com.heytap.cloudkit.libcommon.id;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.UserManager;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.utils.CloudProcessUtil;
import com.oplus.stdid.sdk.StdIDSDK;

public class CloudStdIdUtil {

    public static volatile String sStatOuid = "";
    public static volatile String sStatDuid = "";

    /**
     * Returns null while the user is locked, so callers skip the GUID cache; if UserManager is
     * unavailable the user counts as unlocked. The file name is prefixed with the current process
     * name, giving each process its own cache.
     */
    public static SharedPreferences getStdIdPreferences(Context context) {
        UserManager um = context.getSystemService(UserManager.class);
        boolean state = true;
        if (um != null) {
            state = um.isUserUnlocked();
        }
        if (state) {
            CloudKitLogUtil.e("CloudStdIdUtil", "isUserUnlocked true");
        }
        if (state) {
            return context.getSharedPreferences(CloudProcessUtil.getCurrentProcessName() + "_CloudKit_StdIds", Context.MODE_PRIVATE);
        }
        return null;
    }

    /**
     * 调用 StdIDSDK 清除
     *
     * @param context 上下文
     */
    public static void clear(Context context) {
        StdIDSDK.clear(context);
    }

    /**
     * 获取 DUID
     *
     * @param context Context
     * @return DUID
     */
    @WorkerThread
    public static String getDUID(Context context) {
        // An unsupported SDK or a null result leaves the cache empty, so the next call asks the
        // SDK again.
        if (!TextUtils.isEmpty(sStatDuid)) {
            return sStatDuid;
        }

        StdIDSDK.init(context);
        String duid = null;
        if (StdIDSDK.isSupported()) {
            duid = StdIDSDK.getDUID(context);
            sStatDuid = duid;
        }
        return duid != null ? duid : "";
    }

    /**
     * 获取 GUID，优先读取本地缓存
     *
     * @param context Context
     * @return GUID
     */
    @WorkerThread
    public static String getGUID(Context context) {
        String guid = "";
        // The GUID is read from preferences rather than memory, so a stored value survives
        // restarts. With a locked user nothing is read or written, and each call goes to the SDK.
        SharedPreferences sharedPreferences = getStdIdPreferences(context);
        if (null != sharedPreferences) {
            guid = sharedPreferences.getString("GUID", "");
        }

        if (!TextUtils.isEmpty(guid)) {
            return guid;
        }
        StdIDSDK.init(context);
        if (StdIDSDK.isSupported()) {
            guid = StdIDSDK.getGUID(context);
            if (!TextUtils.isEmpty(guid)) {
                sharedPreferences = getStdIdPreferences(context);
                if (null != sharedPreferences) {
                    // commit blocks until the write has finished.
                    sharedPreferences.edit().putString("GUID", guid).commit();
                }
            }
        }
        return guid != null ? guid : "";
    }

    /**
     * 获取 OUID
     *
     * @param context Context
     * @return OUID
     */
    @WorkerThread
    public static String getOUID(Context context) {
        // Same caching as getDUID, kept in its own field.
        if (!TextUtils.isEmpty(sStatOuid)) {
            return sStatOuid;
        }

        StdIDSDK.init(context);
        String ouid = null;
        if (StdIDSDK.isSupported()) {
            ouid = StdIDSDK.getOUID(context);
            sStatOuid = ouid;
        }
        return ouid != null ? ouid : "";
    }

    /**
     * StdIDSDK 初始化
     *
     * @param context Context
     */
    public static void init(Context context) {
        StdIDSDK.init(context);
    }
}
