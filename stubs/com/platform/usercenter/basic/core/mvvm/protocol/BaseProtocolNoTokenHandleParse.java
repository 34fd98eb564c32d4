// Stand-in for the account SDK's request whose reply is parsed off the main thread.
package com.platform.usercenter.basic.core.mvvm.protocol;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.platform.usercenter.basic.core.mvvm.Resource;

public abstract class BaseProtocolNoTokenHandleParse<T> {
    protected final MutableLiveData<Resource<T>> result = new MutableLiveData<>();

    public LiveData<Resource<T>> asLiveData() {
        return result;
    }

    protected abstract T parse(Object data);

    /** Posts the parsed data of a reply, or the error. */
    @SuppressWarnings("unchecked")
    public static void postParseResult(BaseProtocolNoTokenHandleParse<?> handle, Object data, Object error) {
        if (handle == null) {
            return;
        }
        BaseProtocolNoTokenHandleParse<Object> self = (BaseProtocolNoTokenHandleParse<Object>) handle;
        if (error != null) {
            self.result.postValue(Resource.error(-1, String.valueOf(error), null));
        } else {
            self.result.postValue(Resource.success(self.parse(data)));
        }
    }
}
