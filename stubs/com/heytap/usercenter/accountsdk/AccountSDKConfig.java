// Stand-in for the account SDK's init options.
package com.heytap.usercenter.accountsdk;

import android.content.Context;

public class AccountSDKConfig {
    public enum ENV { ENV_RELEASE, ENV_TEST_1, ENV_TEST_3, ENV_DEV }

    public final Context context;
    public final ENV env;

    private AccountSDKConfig(Builder builder) {
        context = builder.context;
        env = builder.env;
    }

    public static class Builder {
        private Context context;
        private ENV env = ENV.ENV_RELEASE;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder env(ENV env) {
            this.env = env;
            return this;
        }

        public AccountSDKConfig create() {
            return new AccountSDKConfig(this);
        }
    }
}
