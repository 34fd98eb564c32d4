// Stand-in for the account SDK's cached user profile.
package com.heytap.usercenter.accountsdk.model;

public class BasicUserInfo {
    public String ssoid;
    public String userName;
    public String accountName;
    public String avatarUrl;
    public String status;
    public long validTime;
}
