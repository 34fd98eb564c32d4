/*
 * Produces a device identifier cached in a static field. getDeviceID returns the cached value if
 * present; otherwise it returns text kept in a fixed file in the parent of the app's files
 * directory. Failing both, it builds an ID from OAID, Android ID or a random UUID and stores its
 * Utils.md5 value in that file. The class lock is held throughout, including during the OAID wait.
 */
package com.sybetro.library.openid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.sybetro.library.common.Utils;
import com.sybetro.library.common.log.Logs;
import com.sybetro.library.oaid.DeviceID;
import com.sybetro.library.oaid.IDeviceId;
import com.sybetro.library.oaid.IOAIDGetter;

import java.io.File;
import java.util.UUID;

/**
 * 获取设备标识.
 *
 */
public class DeviceUtil {
    /**
     * Null or empty until a lookup succeeds; once non-empty, it is returned without reading the
     * file again.
     */
    private static String deviceId;

    private static String fromAndroidId(Context c) {
        String id = "";
        try {
            id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    private static String fromOAID(Context c) {
        IDeviceId deviceIdGetter = DeviceID.with(c);
        if (!deviceIdGetter.supportOAID()) {
            return null;
        }
        // This one-slot array lets the anonymous callback store its result, and it also serves as
        // the monitor for wait and notify.
        final String[] data = new String[]{null};
        deviceIdGetter.doGet(new IOAIDGetter() {
            @Override
            public void onOAIDGetComplete(@NonNull String s) {
                data[0] = s;
                synchronized (data) {
                    data.notify();
                }
            }

            @Override
            public void onOAIDGetError(@NonNull Exception e) {
                synchronized (data) {
                    data.notify();
                }
            }
        });
        synchronized (data) {
            try {
                // Waits at most 1000 ms. If no callback arrives in time, data[0] is returned as it
                // stands: null unless onOAIDGetComplete stored a value.
                data.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return data[0];
    }

    private static String fromUUID(Context c, String uuid) {
        try {
            // Returns the existing file text if it is non-empty; otherwise writes uuid and returns
            // it. Passing an empty string therefore reads the file without storing an ID. Any
            // exception yields null.
            File f = new File(c.getFilesDir().getParentFile().getAbsolutePath() + "/4ab0e063e5caa338.tmp");
            String txt = Utils.readFileText(f);
            if (!TextUtils.isEmpty(txt)) return txt;
            Utils.writeFileText(f, uuid);
            return uuid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public synchronized static String getDeviceID(Context c) {
        if (c == null) return null;
        try {
            if (!TextUtils.isEmpty(deviceId)) return deviceId;
            deviceId = fromUUID(c, "");
            if (!TextUtils.isEmpty(deviceId)) return deviceId;
            String id = getID(c);
            if (!TextUtils.isEmpty(id)) {
                deviceId = Utils.md5(id);
                fromUUID(c, deviceId);
            }
            return deviceId;
        } catch (java.lang.NoClassDefFoundError e) {
            Logs.ERROR.log("Not impl Slp-OPENID");
        }
        return null;
    }

    /**
     * Sources in order: OAID, Android ID, then a random UUID (getDeviceID persists its MD5). Returns
     * null only if all three are empty.
     */
    private static String getID(Context c) {
        if (c == null) return null;
        String id = null;
        try {
            id = fromOAID(c);
        } catch (Throwable e) {
            Log.e("device", "not found openid lib");
        }
        if (!TextUtils.isEmpty(id)) return id;
        id = fromAndroidId(c);
        if (!TextUtils.isEmpty(id)) return id;
        id = UUID.randomUUID().toString();
        if (!TextUtils.isEmpty(id)) return id;
        return null;
    }
}
