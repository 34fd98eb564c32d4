// Stand-in for the account SDK's remote user-info source: there is no account server, so every query answers signed out.
package com.melnoren;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.heytap.usercenter.accountsdk.http.UCServiceApi;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;

public class DownloadingInfo {
    private final UCServiceApi mServiceApi;

    public DownloadingInfo(UCServiceApi serviceApi) {
        mServiceApi = serviceApi;
    }

    public LiveData<CoreResponse<BasicUserInfo>> queryUserInfo(String token) {
        MutableLiveData<CoreResponse<BasicUserInfo>> result = new MutableLiveData<>();
        result.postValue(CoreResponse.error(-1, "not signed in"));
        return result;
    }
}
