// Stand-in for the payment SDK's result as the payment app sends it back (JSON).
package com.client.platform.opensdk.pay;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResponse {
    public int mErrorCode;
    public String mMsg;
    public String mOder;

    public static PayResponse parse(String json) {
        PayResponse response = new PayResponse();
        try {
            JSONObject object = new JSONObject(json == null ? "{}" : json);
            response.mErrorCode = object.optInt("code", -1);
            response.mMsg = object.optString("msg");
            response.mOder = object.optString("order");
        } catch (JSONException e) {
            response.mErrorCode = -1;
            response.mMsg = e.getMessage();
        }
        return response;
    }
}
