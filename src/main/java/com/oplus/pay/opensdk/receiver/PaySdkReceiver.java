/*
 * Listens for pay-result broadcasts and, when the JSON in the "response" extra asks for it,
 * records a startup-status statistic event. Broadcasts with any other action are ignored. A
 * response that fails JSON parsing only prints a stack trace, so no event is sent.
 */
package com.oplus.pay.opensdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oplus.pay.opensdk.statistic.helper.PayLogUtil;
import com.oplus.pay.opensdk.statistic.statistic.StatisticManager;
import com.oplus.pay.opensdk.utils.PaySdkConst;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转上报广播接收器
 */
public class PaySdkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PayLogUtil.e("action：" + intent.getAction());
        // The action is matched without regard to case.
        if (intent.getAction().equalsIgnoreCase(PaySdkConst.ACTION_NOTIFY_PAY_RESULT)) {
            try {
                String response = intent.getStringExtra("response");
                PayLogUtil.e("response：" + response);
                JSONObject jsonObject = new JSONObject(response);
                // Reporting is opt-in: when the reportToSdk key is missing, the flag stays false
                // and nothing is recorded.
                boolean reportToSdk = false;
                if (jsonObject.has("reportToSdk")) {
                    reportToSdk = jsonObject.getBoolean("reportToSdk");
                }
                if (reportToSdk) {
                    String result_id = "";
                    if (jsonObject.has("msg")) {
                        result_id = jsonObject.getString("msg");
                    }
                    // For example, {"reportToSdk":true,"msg":"X"} gives result_id X with
                    // fail_package APK. Without msg, the event is still sent, with an empty
                    // result_id.
                    Map<String, String> statInfoMap = new HashMap<String, String>();
                    statInfoMap.put("result_id", result_id);
                    statInfoMap.put("fail_package", "APK");
                    StatisticManager.getInstance().onEvent(context, "event_id_pay_center_start_up_status", statInfoMap);
                }
            } catch (JSONException e) {
                // A malformed response, or a reportToSdk or msg value of the wrong type, ends here
                // after the log line, with no event.
                e.printStackTrace();
            }
        }
    }
}
