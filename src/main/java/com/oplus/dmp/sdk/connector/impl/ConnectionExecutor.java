/*
 * Runs one call on any remote connector and converts its reply or thrown exception into a
 * ConnectorResult through the connector's own response wrapper, logging each outcome.
 */
package com.oplus.dmp.sdk.connector.impl;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.connector.api.ConnectorResult;
import com.oplus.dmp.sdk.connector.api.RemoteConnector;

/**
 * connection executor
 */
public class ConnectionExecutor {
    public static final String TAG = "c";

    /**
     * remote call
     *
     * @param connector remote connector.
     * @param method method.
     * @param params params.
     * @return connector result
     */
    @NonNull
    public static <R> ConnectorResult<R> execute(RemoteConnector<R> connector, String method, Bundle params) {
        ConnectorResult<R> response;
        final ConnectorResult.ResponseWrapper2<R> wrapper = connector.getResponseWrapper();
        // A missing wrapper is thrown rather than wrapped, because there is nothing to build a
        // result with, so it escapes to the caller.
        if (wrapper == null) {
            final String warning = "must define the response wrapper";
            Logger.e(TAG, "execute failed: " + warning);
            throw new UnsupportedOperationException(warning);
        }
        try {
            R data = connector.call(method, params);
            if (data == null) {
                // Failure codes are 100 for a null reply, 200 for IllegalStateException, 300 for
                // RemoteException and 360 for anything else; the broad clause comes last so the
                // specific codes apply.
                response = wrapper.fail(100);
            } else {
                response = wrapper.success(data);
            }
        } catch (IllegalStateException e) {
            response = wrapper.failWithException(200, e);
        } catch (RemoteException e) {
            response = wrapper.failWithException(300, e);
        } catch (Exception e) {
            response = wrapper.failWithException(360, e);
        }
        Logger.i(TAG, "connection over, result:" + response);
        return response;
    }
}
