// Stand-in for the account SDK's account record as the account app hands it over.
package com.heytap.usercenter.accountsdk.model;

public class IpcAccountEntity {
    public String authToken;
    public String ssoid;
    public String accountName;
    public String showUserName;
    public String avatar;
}
