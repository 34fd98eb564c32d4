/*
 * Sends an analyze request through a bundle provider connector and turns the reply into a JSON
 * string, logging a warning when the call yields no data.
 */
package com.oplus.dmp.sdk.connector;

import android.os.Bundle;

import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.connector.impl.BaseConnector;
import com.oplus.dmp.sdk.connector.impl.provider.BundleProviderConnector;

/**
 * dmp analyze service connector
 */
public class AnalyzeConnector {
    public static final String TAG = "a";
    public final BaseConnector<Bundle> connector = new BundleProviderConnector("com.oplus.dmp.server",
        "analyze");

    /**
     * remote call
     *
     * @param queryParams queryParams
     * @return json query result string
     */
    public String analyze(Bundle queryParams) {
        Bundle bundle = connector.executeForResult("query_analyze", queryParams);
        if (bundle != null) {
            // A reply with no result entry gives "{}", while a failed call falls through and
            // returns an empty string.
            return bundle.getString("result", "{}");
        }
        Logger.w(TAG, "analyze request failed.");
        return "";
    }
}
