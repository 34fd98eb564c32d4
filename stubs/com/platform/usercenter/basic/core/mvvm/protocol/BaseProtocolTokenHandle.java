// Stand-in for the account SDK's token-guarded request handle (see BaseProtocolTokenHandleBound).
package com.platform.usercenter.basic.core.mvvm.protocol;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.core.mvvm.Resource;

public abstract class BaseProtocolTokenHandle<T> {
    protected final MutableLiveData<Resource<T>> result = new MutableLiveData<>();

    public LiveData<Resource<T>> asLiveData() {
        return result;
    }

    protected abstract void request(String token);

    public static <T> void onTokenChanged(BaseProtocolTokenHandle<T> handle, String token) {
        if (token == null || token.isEmpty()) {
            handle.result.postValue(Resource.error(-1, "not signed in", null));
        } else {
            handle.request(token);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> void onResponseChanged(BaseProtocolTokenHandle<T> handle, CoreResponse<?> response) {
        if (response != null && response.isSuccess()) {
            handle.result.postValue(Resource.success((T) response.getData()));
        } else {
            handle.result.postValue(Resource.error(response == null ? -1 : response.getCode(),
                    response == null ? null : response.message, null));
        }
    }
}
