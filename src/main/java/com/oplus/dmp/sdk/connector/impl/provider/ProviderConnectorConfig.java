/*
 * Holds a provider authority and path and builds content URIs from them for cursor queries.
 */
package com.oplus.dmp.sdk.connector.impl.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;

import com.oplus.dmp.sdk.connector.api.ConnectorConfig;

/**
 * provider connector config
 */
public class ProviderConnectorConfig implements ConnectorConfig {
    /**
     * Both values are stored as given; only buildUri tolerates a null or empty path.
     */
    public final String authority;
    public final String path;

    public ProviderConnectorConfig(String authority, String path) {
        this.authority = authority;
        this.path = path;
    }

    @Override
    public String getAuthority() {
        return authority;
    }

    @Override
    public String getPath() {
        return path;
    }

    /**
     * get scheme
     *
     * @return scheme
     */
    public String getScheme() {
        return ContentResolver.SCHEME_CONTENT;
    }

    /**
     * build uri
     *
     * @param appendPath append path
     * @return uri
     */
    public Uri buildUri(String appendPath) {
        Uri.Builder builder = new Uri.Builder().scheme(getScheme()).authority(getAuthority());
        if (!TextUtils.isEmpty(getPath())) {
            builder.appendPath(getPath());
        }
        if (!TextUtils.isEmpty(appendPath)) {
            builder.appendPath(appendPath);
        }
        return builder.build();
    }
}
