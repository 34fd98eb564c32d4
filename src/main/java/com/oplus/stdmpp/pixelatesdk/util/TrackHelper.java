/*
 * Collects statistics fields into a string map and sends them as one event through the statistics
 * library's onCommon call, tagged with a fixed app id and business id. Callers add key/value pairs
 * using the KEY_ and VALUE_ constants, then call track. track logs the map as JSON and sends it
 * under the given event id, or SDK_TRACK_ID when none is given. Send failures are caught and only
 * logged at debug level.
 */
package com.oplus.stdmpp.pixelatesdk.util;

import android.content.Context;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.statistics.OplusTrack;

import java.util.HashMap;
import java.util.Map;

public class TrackHelper {
    public static final String KEY_INIT_TIME = "init_time";
    public static final String KEY_ENTRY = "entry";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_CANCEL = "cancel";
    public static final String KEY_SENSITIVE_TIME = "sensitive_time";

    public static final String KEY_IS_SENSITIVE = "sensitive";
    public static final String KEY_HEAD_NUM = "head_num";
    public static final String KEY_NICK_NUM = "nick_num";

    public static final String KEY_TOTAL_COST_TIME = "total_time";
    public static final String KEY_SDK_VERSION = "sdk_version";
    public static final String KEY_SEV_VERSION = "server_version";
    public static final String KEY_TYPE = "type";
    public static final String KEY_ACTION_NAME = "action";
    public static final String KEY_EXP_CODE = "exp_code";
    public static final String KEY_EXP_MESSAGE = "exp_message";
    public static final String KEY_CALL_BACK = "call_back";
    public static final String KEY_SKILL_VERSION = "skill_version";// 技能版本号

    /**
     * Event ids passed to track(String); the no-argument track uses SDK_TRACK_ID.
     */
    public static final String SDK_TRACK_ID = "30001";
    public static final String USER_FEEDBACK_ID = "30002";

    public static final String VALUE_ENTRY_PHOTO = "0";
    public static final String VALUE_ENTRY_SCREENSHOT = "1";


    public static final String VALUE_SOURCE_WECHAT_0 = "0";
    public static final String VALUE_SOURCE_WECHAT_1 = "1";
    public static final String VALUE_SOURCE_WECHAT_2 = "2";
    public static final String VALUE_SOURCE_QQ_0 = "5";
    public static final String VALUE_SOURCE_QQ_1 = "6";
    public static final String VALUE_SOURCE_DD = "9";
    public static final String VALUE_SOURCE_WHATSAPP = "10";
    public static final String VALUE_SOURCE_MESSENGER_0 = "11";
    public static final String VALUE_SOURCE_MESSENGER_1 = "12";
    public static final String VALUE_SOURCE_MESSENGER_2 = "13";
    public static final String VALUE_SOURCE_IS_IM = "15";

    public static final String VALUE_ACTION_IS_SENSITIVE = "0";
    public static final String VALUE_ACTION_PARSE_SENSITIVE = "1";
    public static final String VALUE_ACTION_DO_PARSE_ASYNC = "2";
    public static final String VALUE_ACTION_INIT_ASYNC = "3";

    public static final String VALUE_CALL_BACK_SUCCESS = "0";
    public static final String VALUE_CALL_BACK_FAIL = "1";
    public static final String VALUE_CALL_BACK_TIMEOUT = "2";


    private static final String TAG = "TrackHelper";

    public Strategy strategy = new Strategy();

    /**
     * Entries are only ever added, never removed, so a second track call resends every earlier
     * entry along with the new ones.
     */
    public Map<String, String> data = new HashMap<>();

    public Context context;

    private static final String APPID = "YOUR_APP_ID";
    private static final String STAT_TAG = "";
    private static final String BUSINESS_ID = "Std_Pps";

    public TrackHelper(Context context) {
        // Keeps the application context so the helper does not hold a shorter-lived context passed
        // in.
        this.context = context.getApplicationContext();
    }


    public void add(String key, String value) {
        // A repeated key replaces the earlier value, because this is a plain HashMap put.
        data.put(key, value);
    }

    public void track() {
        track(SDK_TRACK_ID);
    }

    public void track(String eventId) {
        // The whole map is serialized for the log before sending, so the log shows exactly what is
        // passed to onCommon.
        LogUtil.i(TAG, LogMessageBuilder.newLogBuilder(
                "track, ").append(JsonUtil.toJson(data)).toString());
        try {
            // Any exception from the statistics call is swallowed, so the caller gets no signal
            // that sending failed.
            OplusTrack.onCommon(context, APPID, BUSINESS_ID, eventId, data);
            LogUtil.d(TAG, "track success");
        } catch (Exception e) {
            LogUtil.d(TAG, "track fail");
        }
    }


    /**
     * As an inner class, each instance belongs to one TrackHelper; it holds only maxTrackNum,
     * which defaults to 20.
     */
    public class Strategy {

        /**
         * max track items number
         */
        public int maxTrackNum = 20;

    }
}
