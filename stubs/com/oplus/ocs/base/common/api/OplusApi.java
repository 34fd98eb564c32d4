// Stand-in for the capability service SDK's API client base. The capability service is not on
// this host: the capability check answers at once with an authorization that did not pass
// (code 0, not 1001), and the listeners hear of a missing service.
package com.oplus.ocs.base.common.api;

import android.content.Context;

import com.oplus.ocs.base.common.CapabilityInfo;
import com.oplus.ocs.base.common.ConnectionResult;
import com.oplus.ocs.base.internal.ClientSettings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class OplusApi<O extends Api.ApiOptions, T extends OplusApi<O, T>> {
    private static final List<OplusApi<?, ?>> CACHE = new CopyOnWriteArrayList<>();

    protected final Context context;
    private final Api<O> api;
    private final O options;
    private final ClientSettings settings;
    private final List<OnConnectionSucceedListener> succeedListeners = new CopyOnWriteArrayList<>();
    private final List<OnConnectionFailedListener> failedListeners = new CopyOnWriteArrayList<>();

    protected OplusApi(Context context, Api<O> api, O options, ClientSettings settings) {
        this.context = context;
        this.api = api;
        this.options = options;
        this.settings = settings;
        init();
    }

    public abstract void init();

    public abstract int getVersion();

    public abstract boolean hasFeature(String feature);

    /** Hook for the client to read the capability answer. */
    public void checkAuthResult(CapabilityInfo capabilityInfo) {
    }

    /** Asks the service for this client's capability: with no service, authorization does not pass. */
    protected void checkCapability() {
        checkAuthResult(new CapabilityInfo(new CapabilityInfo.AuthResult(0)));
        ConnectionResult result = new ConnectionResult(ConnectionResult.SERVICE_MISSING, "capability service not available");
        for (OnConnectionFailedListener listener : failedListeners) {
            listener.onConnectionFailed(result);
        }
    }

    protected void addThis2Cache() {
        if (!CACHE.contains(this)) {
            CACHE.add(this);
        }
    }

    @SuppressWarnings("unchecked")
    public T addOnConnectionSucceedListener(OnConnectionSucceedListener listener) {
        succeedListeners.add(listener);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addOnConnectionFailedListener(OnConnectionFailedListener listener) {
        failedListeners.add(listener);
        return (T) this;
    }

    public Api<O> getApi() { return api; }
    public ClientSettings getClientSettings() { return settings; }
}
