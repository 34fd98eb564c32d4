package com.oplus.dmp.sdk.connector.impl.provider;

import android.os.Bundle;
import android.os.RemoteException;

import com.oplus.dmp.sdk.connector.api.ConnectorResult;
import com.oplus.dmp.sdk.connector.impl.BaseConnector;
import com.oplus.dmp.sdk.connector.impl.BundleResult;

/**
 * bundle type provider connector
 */
public class BundleProviderConnector extends BaseConnector<Bundle> {
    public BundleProviderConnector(String authority, String path) {
        super(new ProviderConnectorConfig(authority, path));
    }

    /**
     * Remote call with method and params.
     *
     * @param method method.
     * @param params params.
     * @return bundle
     * @throws IllegalStateException ILLEGAL_STATE.
     * @throws RemoteException REMOTE_ERROR.
     */
    @Override
    public Bundle call(String method, Bundle params) throws IllegalStateException, RemoteException {
        // The configured path is passed as the provider method and the caller's method as its arg.
        // For example, AnalyzeConnector calls method "analyze" with arg "query_analyze".
        return ProviderCaller.invokeProvider(getConfig().getAuthority(), getConfig().getPath(), method, params);
    }

    @Override
    public ConnectorResult.ResponseWrapper2<Bundle> getResponseWrapper() {
        // A new stateless wrapper is created on each call.
        return new BundleResult.BundleResponseWrapper();
    }
}
