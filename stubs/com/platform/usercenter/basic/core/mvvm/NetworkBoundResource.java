// Stand-in for the account SDK's cache-then-network resource. Its steps are static so that the
// first commit's observer pieces can call them: the cached source decides whether to fetch, and the
// fetched response becomes the result.
package com.platform.usercenter.basic.core.mvvm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

public abstract class NetworkBoundResource<ResultType, RequestType> {
    protected final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }

    protected abstract LiveData<ResultType> loadFromDb();

    protected abstract boolean shouldFetch(ResultType data);

    protected abstract LiveData<ApiResponse<RequestType>> createCall();

    protected abstract void saveCallResult(RequestType item);

    /** Starts: shows loading and watches the cache. */
    public static void runPostedTask(NetworkBoundResource<?, ?> resource) {
        start(resource);
    }

    private static <R, Q> void start(NetworkBoundResource<R, Q> resource) {
        resource.result.setValue(Resource.loading(null));
        LiveData<R> source = resource.loadFromDb();
        resource.result.addSource(source, value -> onSourceDataChanged(resource, source, value));
    }

    @SuppressWarnings("unchecked")
    public static <R, Q> void onSourceDataChanged(NetworkBoundResource<R, Q> resource, LiveData<?> source, Object value) {
        resource.result.removeSource(source);
        if (resource.shouldFetch((R) value)) {
            LiveData<ApiResponse<Q>> call = resource.createCall();
            resource.result.addSource(call, response -> onResponseDataChanged(resource, response, value));
        } else {
            resource.result.setValue(Resource.success((R) value));
        }
    }

    @SuppressWarnings("unchecked")
    public static <R, Q> void onResponseDataChanged(NetworkBoundResource<R, Q> resource, ApiResponse<?> response, Object cached) {
        if (response != null && response.isSuccessful() && response.body != null) {
            AppExecutors.getInstance().diskIO().execute(() -> resource.saveCallResult((Q) response.body));
        }
        if (response == null || !response.isSuccessful()) {
            resource.result.setValue(Resource.error(response == null ? -1 : response.code,
                    response == null ? null : response.errorMessage, (R) cached));
        }
    }

    public static <R, Q> void b(NetworkBoundResource<R, Q> resource, LiveData<?> first, LiveData<?> second, ApiResponse<?> response) {
        resource.result.removeSource(first);
        resource.result.removeSource(second);
        onResponseDataChanged(resource, response, null);
    }

    @SuppressWarnings("unchecked")
    public static <R, Q> void dispatchSourceChange(NetworkBoundResource<R, Q> resource, Object value) {
        resource.result.setValue(Resource.loading((R) value));
    }

    public static <R, Q> void dispatchNetworkChange(NetworkBoundResource<R, Q> resource, Object value) {
        onResponseDataChanged(resource, value instanceof ApiResponse ? (ApiResponse<?>) value : null, null);
    }

    @SuppressWarnings("unchecked")
    public static <R, Q> void dispatchResultChange(NetworkBoundResource<R, Q> resource, Object value) {
        resource.result.setValue(Resource.success((R) value));
    }
}
