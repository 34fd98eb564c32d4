// Stand-in for the account SDK's network-only resource: the response becomes the result.
package com.platform.usercenter.basic.core.mvvm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

public abstract class NetworkResource<T> {
    protected final MediatorLiveData<Resource<T>> result = new MediatorLiveData<>();

    public LiveData<Resource<T>> asLiveData() {
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T> void onResponseDataChanged(NetworkResource<T> resource, ApiResponse<?> captured, Object value) {
        ApiResponse<?> response = value instanceof ApiResponse ? (ApiResponse<?>) value : captured;
        if (response != null && response.isSuccessful()) {
            resource.result.setValue(Resource.success((T) response.body));
        } else {
            resource.result.setValue(Resource.error(response == null ? -1 : response.code,
                    response == null ? null : response.errorMessage, null));
        }
    }

    public static <T> void onSourceResponseChanged(NetworkResource<T> resource, LiveData<?> source, ApiResponse<?> response) {
        resource.result.removeSource(source);
        onResponseDataChanged(resource, response, response);
    }
}
