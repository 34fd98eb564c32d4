// Stand-in for the account SDK's client: keeps its config.
package com.heytap.usercenter.accountsdk;

import com.platform.usercenter.BaseApp;

public final class AccountAgentClient {
    private static final AccountAgentClient INSTANCE = new AccountAgentClient();
    private AccountSDKConfig config;

    public static AccountAgentClient get() {
        return INSTANCE;
    }

    public void init(AccountSDKConfig config) {
        this.config = config;
        if (config.context != null) {
            BaseApp.mContext = config.context.getApplicationContext();
        }
    }

    public AccountSDKConfig getConfig() {
        return config;
    }
}
