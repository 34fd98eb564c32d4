// Stand-in for the account SDK's sign-in state.
package com.heytap.usercenter.accountsdk.model;

public class SignInAccount {
    public boolean isLogin;
    public String token;
    public String resultCode;
    public String resultMsg;
    public BasicUserInfo userInfo;
}
