// Stand-in for the account SDK's application context holder.
package com.platform.usercenter;

import android.content.Context;

public final class BaseApp {
    public static Context mContext;

    private BaseApp() {
    }
}
