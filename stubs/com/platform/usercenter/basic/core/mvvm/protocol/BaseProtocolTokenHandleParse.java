// Stand-in for the account SDK's request whose reply is parsed off the main thread (needs the account token).
package com.platform.usercenter.basic.core.mvvm.protocol;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.core.mvvm.Resource;

public abstract class BaseProtocolTokenHandleParse<T> {
    protected final MutableLiveData<Resource<T>> result = new MutableLiveData<>();

    public LiveData<Resource<T>> asLiveData() {
        return result;
    }

    protected abstract T parse(Object data);

    /** Posts the parsed data of a reply, or the error. */
    @SuppressWarnings("unchecked")
    public static void postParseResult(BaseProtocolTokenHandleParse<?> handle, Object data, Object error) {
        if (handle == null) {
            return;
        }
        BaseProtocolTokenHandleParse<Object> self = (BaseProtocolTokenHandleParse<Object>) handle;
        if (error != null) {
            self.result.postValue(Resource.error(-1, String.valueOf(error), null));
        } else {
            self.result.postValue(Resource.success(self.parse(data)));
        }
    }

    protected abstract void request(String token);

    public static void handleTokenResult(BaseProtocolTokenHandleParse<?> handle, String token) {
        if (token == null || token.isEmpty()) {
            postParseResult(handle, null, "not signed in");
        } else {
            handle.request(token);
        }
    }

    public static void handleCoreResponse(BaseProtocolTokenHandleParse<?> handle, CoreResponse<?> response) {
        if (response != null && response.isSuccess()) {
            postParseResult(handle, response.getData(), null);
        } else {
            postParseResult(handle, null, response == null ? "no response" : response.message);
        }
    }
}
