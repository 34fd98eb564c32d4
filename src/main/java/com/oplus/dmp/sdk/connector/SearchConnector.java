package com.oplus.dmp.sdk.connector;

import android.database.Cursor;
import android.os.Bundle;

import com.oplus.dmp.sdk.connector.impl.BaseConnector;
import com.oplus.dmp.sdk.connector.impl.provider.CursorProviderConnector;

/**
 * dmp search service connector
 */
public class SearchConnector {
    public final BaseConnector<Cursor> connector = new CursorProviderConnector("com.oplus.dmp.server",
        "search");

    /**
     * remote call
     *
     * @param query query
     * @param searchBundle searchBundle
     * @return query result
     */
    public Cursor search(String query, Bundle searchBundle) {
        // The query becomes a URI path segment after "search". A null or empty query adds no
        // segment.
        return connector.executeForResult(query, searchBundle);
    }
}
