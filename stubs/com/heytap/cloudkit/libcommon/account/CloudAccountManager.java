// Stand-in for the cloud SDK's account access: asks the app's account agent (the app hands it in).
package com.heytap.cloudkit.libcommon.account;

public final class CloudAccountManager {
    private static final CloudAccountManager INSTANCE = new CloudAccountManager();
    private ICloudAccountAgent agent;

    private CloudAccountManager() {
    }

    public static CloudAccountManager getInstance() {
        return INSTANCE;
    }

    public void init(ICloudAccountAgent agent) {
        this.agent = agent;
    }

    private CloudAccount getAccountSync() {
        if (agent == null) {
            return null;
        }
        final CloudAccount[] result = new CloudAccount[1];
        final java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
        agent.getSignInAccount(account -> {
            result[0] = account;
            latch.countDown();
        });
        try {
            latch.await(5, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result[0];
    }

    /** The signed-in account, asked of the app's agent and waited for (at most 5 s); null without an agent. */
    public CloudAccount getSignInAccount() {
        return getAccountSync();
    }
    
    public boolean isLogin() {
        CloudAccount account = getAccountSync();
        return account != null && account.isLogin();
    }

    public String getToken() {
        CloudAccount account = getAccountSync();
        return account == null ? null : account.getToken();
    }

    public void getSignInAccount(ICloudAccountCallback callback) {
        if (agent == null) {
            callback.onComplete(new CloudAccount());
        } else {
            agent.getSignInAccount(callback);
        }
    }

    /** Asks the app's agent to refresh the token and waits for the new account (at most 5 s). */
    public CloudAccount refreshTokenWhenTokenExpire() {
        if (agent == null) {
            return null;
        }
        final CloudAccount[] result = new CloudAccount[1];
        final java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
        agent.refreshTokenWhenTokenExpire(account -> {
            result[0] = account;
            latch.countDown();
        });
        try {
            latch.await(5, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result[0];
    }

    public void refreshTokenWhenTokenExpire(ICloudAccountCallback callback) {
        if (agent == null) {
            callback.onComplete(new CloudAccount());
        } else {
            agent.refreshTokenWhenTokenExpire(callback);
        }
    }
}
