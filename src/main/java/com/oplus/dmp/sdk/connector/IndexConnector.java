/*
 * Wraps calls to the index path of the remote provider through a bundle connector. It either hands
 * back the raw reply or folds the connector result into an IndexResult with a success, size-error
 * or failure code. Both calls pass a null method, so only the parameters distinguish requests.
 */
package com.oplus.dmp.sdk.connector;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.dmp.sdk.connector.api.ConnectorResult;
import com.oplus.dmp.sdk.connector.impl.BaseConnector;
import com.oplus.dmp.sdk.connector.impl.provider.BundleProviderConnector;

/**
 * Dmp index service connector.
 */
public class IndexConnector {
    public final BaseConnector<Bundle> connector = new BundleProviderConnector("com.oplus.dmp.server",
        "index");

    /**
     * index service remote call.
     *
     * @param params index params.
     * @return remote result.
     */
    public Bundle queryIndex(Bundle params) {
        // Returns null on any failure, since executeForResult keeps only the result data and drops
        // the message.
        return connector.executeForResult(null, params);
    }

    /**
     * index service remote call
     *
     * @param params index params.
     * @return IndexResult response
     */
    @NonNull
    public IndexResult indexResult(Bundle params) {
        ConnectorResult<Bundle> response = connector.execute(null, params);
        IndexResult wrapper;
        // Success is judged by data alone: a reply whose wrapped bundle lacks a nested data entry
        // counts as failure even though the provider answered.
        if (response.getData() != null) {
            wrapper = new IndexResult(IndexResult.INDEX_SUCCESS, response.getMessage());
            wrapper.setData(response.getData());
        } else {
            // Differentiate code.
            if (isParcelSizeError(response.getMessage())) {
                wrapper = new IndexResult(IndexResult.INDEX_SIZE_ERROR, response.getMessage());
            } else {
                wrapper = new IndexResult(IndexResult.INDEX_FAIL, response.getMessage());
            }
        }
        return wrapper;
    }

    public final boolean isParcelSizeError(String message) {
        // A null or empty message is never a size error; otherwise the phrase may sit anywhere, so
        // a prefixed message like "remote exception: data parcel size ..." still matches.
        return !TextUtils.isEmpty(message) && message.contains("data parcel size");
    }

    /**
     * Index result.
     */
    public static class IndexResult {
        /**
         * Success code.
         */
        public static final int INDEX_SUCCESS = 0;

        /**
         * Fail code
         */
        public static final int INDEX_FAIL = 2;

        /**
         * Parcel size error code
         */
        public static final int INDEX_SIZE_ERROR = 3;

        public final int code;
        public final String message;
        /**
         * Left null unless the result was built from successful data, since only that branch calls
         * setData.
         */
        public Bundle data;

        /**
         * construction
         *
         * @param code result code.
         * @param msg result message.
         */
        public IndexResult(int code, String msg) {
            this.message = msg;
            this.code = code;
        }

        public final void setData(Bundle data) {
            this.data = data;
        }

        public String getMessage() {
            return this.message;
        }

        public boolean isSizeExceeded() {
            // True only for code 3; a result with code 2 reports neither success nor size
            // exceeded.
            return code == INDEX_SIZE_ERROR;
        }

        public boolean isSuccess() {
            return code == INDEX_SUCCESS;
        }

        public Bundle getData() {
            return this.data;
        }
    }
}
