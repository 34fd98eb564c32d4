package com.oplus.dmp.sdk.connector.api;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Base connector
 */
public interface RemoteConnector<Response> {
    /**
     * remote call
     *
     * @param method method of remote provider.
     * @param params method params.
     * @return remote provider response
     * @throws IllegalStateException illegal state exception
     * @throws RemoteException remote exception
     */
    Response call(String method, Bundle params) throws IllegalStateException, RemoteException;

    /**
     * get response wrapper
     *
     * @return ResponseWrapper2
     */
    ConnectorResult.ResponseWrapper2<Response> getResponseWrapper();
}
