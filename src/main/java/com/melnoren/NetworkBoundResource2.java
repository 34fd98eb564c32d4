/*
 * Runs a cache-then-network load for one request and publishes every state as a Resource on a
 * single MediatorLiveData. handle() posts loading, then loadAndObserve attaches the cache LiveData
 * from loadFromDb. The first cached value goes to shouldFetch, which either keeps serving the
 * cache or hands over to fetchFromNetwork. A response with data is processed and saved off the
 * main thread, then the cache is reloaded and its values are posted as success. A response without
 * data re-attaches the old cache and posts an error, and the dbSource field tracks the cache
 * source currently attached.
 */
package com.melnoren;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.heytap.usercenter.accountsdk.utils.StatusCodeUtil;
import com.platform.usercenter.basic.core.mvvm.AppExecutors;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.core.mvvm.Objects;
import com.platform.usercenter.basic.core.mvvm.Resource;
import com.platform.usercenter.basic.core.mvvm.protocol.ProtocolCommand;

/**
 * Serves a resource from the local cache and refreshes it from the network when needed.
 */
public abstract class NetworkBoundResource2<ResultType, RequestType> implements ProtocolCommand<ResultType> {
    /**
     * Supplies the disk-IO executor for processing and saving a response, and the main-thread
     * executor for re-attaching the reloaded cache.
     */
    private final AppExecutors executors;

    /**
     * The single output stream returned by asLiveData; every state change reaches it through
     * postResource.
     */
    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    @MainThread
    public NetworkBoundResource2() {
        executors = AppExecutors.getInstance();
    }

    @Override
    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }

    @Override
    public void handle() {
        // Loading is posted before any cache source is attached, so observers first see a loading
        // state with no data.
        postResource(Resource.loading(null));
        loadAndObserve();
    }

    private void loadAndObserve() {
        LiveData<ResultType> dbSource;
        // Detaches the source left by an earlier load so two cache sources never feed result at
        // once; the field is null on the first load.
        if (this.dbSource != null) {
            result.removeSource(this.dbSource);
        }
        final LiveData<ResultType> source = dbSource = loadFromDb();
        result.addSource(dbSource, new Observer<ResultType>() {
            @Override
            public void onChanged(ResultType data) {
                // Only the first cache value decides between fetching and serving, and removing
                // the source keeps later emissions from re-running shouldFetch.
                result.removeSource(source);
                if (shouldFetch(data)) {
                    fetchFromNetwork(source);
                } else {
                    NetworkBoundResource2.this.dbSource = source;

                    // Re-adding the same source with a new observer delivers the cached value and
                    // later changes again while result is observed.
                    result.addSource(source, new Observer<ResultType>() {
                        @Override
                        public void onChanged(ResultType newData) {
                            // The served cache is wrapped in Resource.error with code 2000 and the
                            // message StatusCodeUtil gives for it, not in Resource.success.
                            postResource(Resource.error(Integer.parseInt("2000"), StatusCodeUtil.matchResultMsg("2000"), newData));
                        }
                    });

                }
            }
        });
    }

    /**
     * The cache source currently attached to result. It is set when the cache is served, when a
     * successful save reloads it and when a fetch fails.
     */
    private LiveData<ResultType> dbSource;

    @MainThread
    private void postResource(Resource<ResultType> newValue) {
        // Skips setValue when the new resource equals the current one, so identical repeated
        // emissions do not notify observers again.
        if (!Objects.equals(result.getValue(), newValue)) {
            result.setValue(newValue);
        }
    }

    private void fetchFromNetwork(LiveData<ResultType> dbSource) {

        final LiveData<CoreResponse<RequestType>> fetched = createCall(getRequestKey());


        // While the request is pending, cache values are shown as loading with their data.
        result.addSource(dbSource, new Observer<ResultType>() {
            @Override
            public void onChanged(ResultType newData) {
                postResource(Resource.loading(newData));
            }
        });

        result.addSource(fetched, new Observer<CoreResponse<RequestType>>() {
            @Override
            public void onChanged(CoreResponse<RequestType> response) {

                // Both sources are removed before the response is handled, so neither the request
                // nor the old cache posts again.
                result.removeSource(fetched);
                result.removeSource(dbSource);

                // A response counts as a success only when getData() is non-null, whatever its
                // code.
                if (response.getData() != null) {
                    executors.diskIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the disk-IO thread. The save finishes before the main-thread
                            // reload is queued, so loadFromDb reads the new data.
                            final RequestType data = processResponse(response);
                            saveCallResult(data);
                            executors.mainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    NetworkBoundResource2.this.dbSource = loadFromDb();
                                    result.addSource(NetworkBoundResource2.this.dbSource, new Observer<ResultType>() {
                                        @Override
                                        public void onChanged(ResultType newData) {
                                            postResource(Resource.success(newData));
                                        }
                                    });
                                }
                            });
                        }
                    });
                } else {
                    onFetchFailed();
                    NetworkBoundResource2.this.dbSource = dbSource;
                    result.addSource(NetworkBoundResource2.this.dbSource, new Observer<ResultType>() {
                        @Override
                        public void onChanged(ResultType data) {
                            // The code and message come from getError() when it is present, and
                            // otherwise from the response's own code and message; both carry the
                            // latest cached data.
                            if (response.getError() != null) {
                                postResource(Resource.error(response.getError().code, response.getError().message, data));
                            } else {
                                postResource(Resource.error(response.getCode(), response.message, data));
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * Returns the response data unchanged by default; a subclass may transform it before
     * saveCallResult stores it.
     */
    @WorkerThread
    public RequestType processResponse(CoreResponse<RequestType> response) {
        return response.getData();
    }

    @WorkerThread
    public abstract void saveCallResult(@NonNull RequestType item);

    @MainThread
    public abstract boolean shouldFetch(@Nullable ResultType data);

    @NonNull
    @MainThread
    public abstract LiveData<ResultType> loadFromDb();

    @NonNull
    @MainThread
    public abstract LiveData<CoreResponse<RequestType>> createCall(String requestKey);

    @WorkerThread
    public abstract String getRequestKey();

    /**
     * Called on the main thread after a fetch without data, before the cache is re-attached; it
     * does nothing by default.
     */
    public void onFetchFailed() {
    }

}
