// Stand-in for the account SDK's agent wrapper; its cut-out step asks for the sign-in state.
package com.heytap.usercenter.accountsdk;

import android.content.Context;

public class AccountAgentWrapper {
    private volatile boolean login;

    public boolean isLogin() {
        return login;
    }

    /** Refreshes the cached sign-in state of the app id. */
    public static void a(AccountAgentWrapper wrapper, Context context, String appId) {
        wrapper.login = AccountAgent.isLogin(context, appId);
    }
}
