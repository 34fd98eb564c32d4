// Stand-in for the account SDK's server API. Sign-in is not rebuilt: there is no server here.
package com.heytap.usercenter.accountsdk.http;

public interface UCServiceApi {
}
