// Stand-in for the account SDK's runnable request with a result LiveData.
package com.platform.usercenter.basic.core.mvvm.protocol;

import androidx.lifecycle.LiveData;

import com.platform.usercenter.basic.core.mvvm.Resource;

public interface ProtocolCommand<T> {
    void handle();

    LiveData<Resource<T>> asLiveData();
}
