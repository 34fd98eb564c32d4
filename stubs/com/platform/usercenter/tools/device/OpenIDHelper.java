// Stand-in for the account SDK's device open id loader: a random id kept in SharedPreferences.
package com.platform.usercenter.tools.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class OpenIDHelper {
    private OpenIDHelper() {
    }

    /** Loads (creating it once) the open id of this install. */
    public static String a(Context context) {
        SharedPreferences sp = context.getSharedPreferences("uc_open_id", Context.MODE_PRIVATE);
        String id = sp.getString("guid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("guid", id).apply();
        }
        return id;
    }
}
