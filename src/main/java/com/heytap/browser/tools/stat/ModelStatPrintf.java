/*
 * Builds a JSON record of one statistics event and writes it to the verbose Android log, but only
 * when the app is debuggable. The record holds an app version string at the top level and a nested
 * "map" object with event, app and network fields followed by the caller's params. Output longer
 * than 2000 characters is split across numbered log tags. The four-argument overload forwards to
 * the five-argument one with no module.
 */
package com.heytap.browser.tools.stat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.aiunit.vision.StatUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 模型消耗输出封装类
 */

public class ModelStatPrintf {

    /**
     * 统计日志输出打印
     *
     * @param context
     * @param eventId
     * @param eventTag
     * @param moduleId
     * @param params   统计时携带的参数字段
     */
    public static void printStatLog(Context context, String eventId, String eventTag, String moduleId, Map<String, String> params) {

        // -1: not yet determined; otherwise 1 if the app is debuggable, 0 if not
        if (StatUtils.cachedInt == -1) {
            // The check runs only while the shared cached value is still -1, so the flag is read
            // once and reused by later calls.
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            StatUtils.cachedInt = applicationInfo != null
                    && (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 1 : 0;
        }
        // Any non-zero value, not just 1, lets logging go ahead.
        if (StatUtils.cachedInt != 0) {
            String jsonObject = "";
            JSONStringer eventInfo = new JSONStringer();
            try {
                eventInfo.object();
                eventInfo.key("fullVer").value(StatUtils.getAppVersionInfo(context));

                Map<String, String> eventMap = new HashMap<String, String>();
                eventMap.put("eventID", eventId);
                eventMap.put("eventTag", eventTag);
                // The current wall-clock time is formatted when the record is built.
                eventMap.put("eventTime", StatUtils.formatDate(System.currentTimeMillis()));
                // A null moduleId leaves the "module" key out entirely rather than writing a null
                // value.
                if (moduleId != null) {
                    eventMap.put("module", moduleId);
                }
                eventMap.put("appId", String.valueOf(StatUtils.getAppCode(context)));
                // Duration is always written as "0" here.
                eventMap.put("duration", String.valueOf(0));
                String network = "UNKNOWN";
                // Any Throwable while probing connectivity is swallowed, so network keeps whatever
                // value it last held, "UNKNOWN" if the probe failed before any assignment.
                try {
                    ConnectivityManager cm = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();

                    // A null active network means no connection and is reported as "NONE".
                    if (null == networkInfo) {
                        network = "NONE";
                    } else {
                        int type = networkInfo.getType();
                        if (ConnectivityManager.TYPE_WIFI == type) {
                            network = "WIFI";
                        } else if (ConnectivityManager.TYPE_MOBILE == type) {
                            // Mobile subtypes map to a generation label; a subtype not listed in
                            // any branch falls back to "MOBILE".
                            int subtype = networkInfo.getSubtype();
                            if (subtype == TelephonyManager.NETWORK_TYPE_1xRTT || subtype == TelephonyManager.NETWORK_TYPE_CDMA
                                    || subtype == TelephonyManager.NETWORK_TYPE_EDGE || subtype == TelephonyManager.NETWORK_TYPE_GSM
                                    || subtype == TelephonyManager.NETWORK_TYPE_GPRS || subtype == TelephonyManager.NETWORK_TYPE_IDEN) {
                                network = "2G";
                            } else if (subtype == TelephonyManager.NETWORK_TYPE_EVDO_0 || subtype == TelephonyManager.NETWORK_TYPE_EVDO_A
                                    || subtype == TelephonyManager.NETWORK_TYPE_EVDO_B || subtype == TelephonyManager.NETWORK_TYPE_HSPA
                                    || subtype == TelephonyManager.NETWORK_TYPE_HSDPA || subtype == TelephonyManager.NETWORK_TYPE_HSPAP
                                    || subtype == TelephonyManager.NETWORK_TYPE_HSUPA || subtype == TelephonyManager.NETWORK_TYPE_EHRPD
                                    || subtype == TelephonyManager.NETWORK_TYPE_UMTS) {
                                network = "3G";
                            } else if (subtype == TelephonyManager.NETWORK_TYPE_LTE) {
                                network = "4G";
                            } else if (subtype == TelephonyManager.NETWORK_TYPE_NR) {
                                network = "5G";
                            } else {
                                network = "MOBILE";
                            }
                        } else {
                            network = "UNKNOWN";
                        }
                    }
                } catch (Throwable e) {
                    // nothing here
                }
                eventMap.put("access", network);
                eventMap.put("appVersion", StatUtils.getVersionName(context));

                eventInfo.key("map").object();
                // Built-in fields come out in HashMap iteration order, which is not fixed, so
                // field order in the log can vary.
                Iterator<Map.Entry<String, String>> iterator = eventMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    eventInfo.key(entry.getKey()).value(entry.getValue());
                }
                // Caller params are written after the built-in fields inside the same "map"
                // object; params must be non-null or the loop throws.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    eventInfo.key(entry.getKey()).value(entry.getValue());
                }

                // The first endObject closes "map" and the second closes the outer object; both
                // are needed for toString to give complete JSON.
                eventInfo.endObject();
                eventInfo.endObject();
                jsonObject = eventInfo.toString();
            } catch (JSONException e) {
                // On a JSON build error the message text is logged in place of the record.
                jsonObject = "log build error: " + e.getMessage();
            }
            if (!TextUtils.isEmpty(jsonObject)) {

                int la = jsonObject.length();
                // For example, with 4500 characters the loop logs 0–2000 as ModelStat_0 and
                // 2000–4000 as ModelStat_1, then 4000–4500 as ModelStat_2 and stops.
                if (la > 2000) {
                    int index = 0;
                    int maxLength = 2000;
                    int newLength = maxLength;

                    // log in chunks of at most 2000 chars, up to 100 chunks
                    for (int i = 0; i < 100; i++) {
                        String subStr;
                        if (newLength <= la) {
                            subStr = jsonObject.substring(index, newLength);
                            Log.v("ModelStat_" + i, subStr);
                            index = newLength;
                            newLength = newLength + maxLength;
                        } else if (index == la) {
                            break;
                        } else {
                            subStr = jsonObject.substring(index, la);
                            Log.v("ModelStat_" + i, subStr);
                            break;
                        }
                    }

                } else {
                    Log.v("ModelStat", jsonObject);
                }
            }
        }
    }

    /**
     * Records from this overload carry no "module" field.
     */
    public static void printStatLog(Context context, String eventId, String eventTag, Map<String, String> params) {
        printStatLog(context, eventId, eventTag, null, params);
    }


}
