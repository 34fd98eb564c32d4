package com.oplus.dmp.sdk.connector.impl;

import android.os.Bundle;

import com.oplus.dmp.sdk.connector.api.ConnectorConfig;
import com.oplus.dmp.sdk.connector.api.ConnectorResult;
import com.oplus.dmp.sdk.connector.api.RemoteConnector;

/**
 * abstract base connector
 */
public abstract class BaseConnector<Response> implements RemoteConnector<Response> {
    public final ConnectorConfig config;

    /**
     * constructor
     *
     * @param config config
     */
    public BaseConnector(ConnectorConfig config) {
        this.config = config;
    }

    /**
     * get config
     *
     * @return config
     */
    public ConnectorConfig getConfig() {
        return this.config;
    }

    /**
     * remote call and return result response
     *
     * @param method method of remote provider.
     * @param params method params.
     * @return remote provider response
     */
    final public Response executeForResult(String method, Bundle params) {
        // This drops the code and message. Null means the call failed, returned nothing, or the
        // wrapper found no payload.
        return execute(method, params).getData();
    }

    /**
     * remote call
     *
     * @param method method
     * @param params params
     * @return remote provider response
     */
    final public ConnectorResult<Response> execute(String method, Bundle params) {
        // Never returns null. Throws UnsupportedOperationException when the subclass supplies no
        // response wrapper.
        return ConnectionExecutor.execute(this, method, params);
    }
}
