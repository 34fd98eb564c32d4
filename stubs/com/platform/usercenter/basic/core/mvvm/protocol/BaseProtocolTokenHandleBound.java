// Stand-in for the account SDK's request that needs the account token: with no token (signed out)
// it ends in an error; otherwise the server reply becomes the result.
package com.platform.usercenter.basic.core.mvvm.protocol;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.core.mvvm.Resource;

public abstract class BaseProtocolTokenHandleBound<T> {
    protected final MediatorLiveData<Resource<T>> result = new MediatorLiveData<>();

    public LiveData<Resource<T>> asLiveData() {
        return result;
    }

    protected abstract LiveData<String> tokenSource();

    protected abstract LiveData<CoreResponse<T>> createCall(String token);

    public static <T> void runPostedTask(BaseProtocolTokenHandleBound<T> bound) {
        bound.result.setValue(Resource.loading(null));
        LiveData<String> token = bound.tokenSource();
        bound.result.addSource(token, value -> a(bound, token, value));
    }

    /** The token arrived. */
    public static <T> void a(BaseProtocolTokenHandleBound<T> bound, LiveData<?> source, String token) {
        bound.result.removeSource(source);
        if (TextUtils.isEmpty(token)) {
            bound.result.setValue(Resource.error(-1, "not signed in", null));
            return;
        }
        LiveData<CoreResponse<T>> call = bound.createCall(token);
        bound.result.addSource(call, response -> onCoreResponseDataChanged(bound, response, response));
    }

    @SuppressWarnings("unchecked")
    public static <T> void onCoreResponseDataChanged(BaseProtocolTokenHandleBound<T> bound, CoreResponse<?> captured, Object value) {
        CoreResponse<T> response = (CoreResponse<T>) (value instanceof CoreResponse ? value : captured);
        if (response != null && response.isSuccess()) {
            bound.result.setValue(Resource.success(response.getData()));
        } else {
            bound.result.setValue(Resource.error(response == null ? -1 : response.getCode(),
                    response == null ? null : response.message, null));
        }
    }

    public static <T> void i(BaseProtocolTokenHandleBound<T> bound, LiveData<?> first, LiveData<?> second, CoreResponse<?> response) {
        bound.result.removeSource(first);
        bound.result.removeSource(second);
        onCoreResponseDataChanged(bound, response, response);
    }
}
