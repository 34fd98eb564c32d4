// Stand-in for the account SDK's agent. Sign-in is not rebuilt: no account app or server exists
// here, so the account is always signed out.
package com.heytap.usercenter.accountsdk;

import android.content.Context;

import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;
import com.heytap.usercenter.accountsdk.model.SignInAccount;

public final class AccountAgent {
    /** The result code of a signed-out account. */
    public static final String CODE_NOT_LOGIN = "30001";

    private AccountAgent() {
    }

    public static boolean isLogin(Context context, String appId) {
        return false;
    }

    public static IpcAccountEntity getAccountEntity(Context context, String appId) {
        return null;
    }

    public static String getToken(Context context, String appId) {
        return null;
    }

    private static SignInAccount signedOut() {
        SignInAccount account = new SignInAccount();
        account.isLogin = false;
        account.resultCode = CODE_NOT_LOGIN;
        account.resultMsg = "not signed in";
        return account;
    }

    /** Answers on another thread, as the account app would. */
    public static void getSignInAccount(Context context, String appId, AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        callback.onReqStart();
        new Thread(() -> callback.onReqFinish(signedOut()), "AccountAgent").start();
    }

    /** Asks the user to sign in; with no account app here the answer is signed out. */
    public static void reqSignInAccount(Context context, String appId, AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        getSignInAccount(context, appId, callback);
    }
}
