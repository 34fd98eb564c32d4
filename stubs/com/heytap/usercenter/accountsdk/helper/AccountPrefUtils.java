// Stand-in for the account SDK's profile cache in SharedPreferences (JSON by Gson).
package com.heytap.usercenter.accountsdk.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;

public final class AccountPrefUtils {
    private static final String PREFS = "uc_user_info";

    private AccountPrefUtils() {
    }

    public static BasicUserInfo getUserInfo(Context context, String key) {
        if (context == null) {
            return null;
        }
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
        return json == null ? null : new Gson().fromJson(json, BasicUserInfo.class);
    }

    public static void saveUserInfo(Context context, String key, BasicUserInfo info) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, new Gson().toJson(info)).apply();
    }
}
