package com.oplus.dmp.sdk.connector.impl.provider;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.connector.api.ConnectorResult;
import com.oplus.dmp.sdk.connector.impl.BaseConnector;
import com.oplus.dmp.sdk.connector.impl.CursorResult;

/**
 * cursor type provider connector
 */
public class CursorProviderConnector extends BaseConnector<Cursor> {
    public static final String TAG = "d";

    /**
     * Construction method.
     *
     * @param authority The authority of the service to access.
     * @param path The service path.
     */
    public CursorProviderConnector(String authority, String path) {
        super(new ProviderConnectorConfig(authority, path));
    }

    /**
     * Remote call with method and params.
     *
     * @param method The service method.
     * @param params The service method params.
     * @return Cursor result.
     * @throws IllegalStateException ILLEGAL_STATE.
     * @throws RemoteException REMOTE_ERROR.
     */
    @Override
    public Cursor call(String method, Bundle params) throws IllegalStateException, RemoteException {
        // The cast holds because the constructor always supplies a ProviderConnectorConfig and
        // config is final. Here method becomes the last URI path segment, not a provider method.
        Uri queryUri = ((ProviderConnectorConfig) getConfig()).buildUri(method);
        Logger.d(TAG, MiscUtils2.concatUri("call, queryUri: ", queryUri));
        // A null projection asks the provider for all columns.
        return ProviderQuerier.queryProvider(queryUri, null, params);
    }

    @Override
    public ConnectorResult.ResponseWrapper2<Cursor> getResponseWrapper() {
        return new CursorResult.CursorResponseWrapper();
    }
}
