/*
 * Holds the identity of one index for a package and hands out new index and search proxies for it.
 * The constructor derives the full index name once from the package name and the short name. Both
 * proxy getters pass that full name and the API version to their factories.
 */
package com.oplus.dmp.sdk.client;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.oplus.dmp.sdk.SdkContext;
import com.oplus.dmp.sdk.common.TagFormatter;
import com.oplus.dmp.sdk.index.IndexProxy;
import com.oplus.dmp.sdk.search.engine.SearchProxy;

import java.util.Locale;

@Keep
public class SearchClient {
    private static final String TAG = TagFormatter.formatTag("DmpClient");
    private static final String INDEX_FULL_NAME_FORMAT = "%s#%s";
    private final SearchProxyFactory mSearchFactory;
    private final IndexProxyFactory mIndexFactory;
    private final String mIndexFullName;
    private final String mIndexShortenName;
    private final int mApiVersion;
    private final String mPackageName;

    public SearchClient(String indexShortenName, int apiVersion) {
        this(SdkContext.getPackageName(), indexShortenName, apiVersion);
    }

    /**
     * mPackageName must be assigned before genRealIndexName runs, because that method reads the
     * field rather than a parameter.
     */
    public SearchClient(String pkgName, String indexShortenName, int apiVersion) {
        this.mPackageName = pkgName;
        this.mApiVersion = apiVersion;
        this.mIndexShortenName = indexShortenName;
        this.mIndexFullName = genRealIndexName(indexShortenName);
        this.mIndexFactory = new IndexProxyFactory();
        this.mSearchFactory = new SearchProxyFactory();
    }

    /**
     * Prefixes the index name with the package name, if there is one.
     * @param indexName index name
     */
    private String genRealIndexName(String indexName) {
        // An empty or null package name leaves the short name unchanged; otherwise "pkg" and
        // "notes" become "pkg#notes", formatted with Locale.US so the result does not vary with
        // the device locale.
        if (TextUtils.isEmpty(mPackageName)) {
            return indexName;
        }
        return String.format(Locale.US, INDEX_FULL_NAME_FORMAT, mPackageName, indexName);
    }

    public String getIndexFullName() {
        return mIndexFullName;
    }

    public IndexProxy getIndexProxy() {
        return mIndexFactory.createIndexProxy(mIndexFullName, mApiVersion);
    }

    public String getIndexShortenName() {
        return this.mIndexShortenName;
    }

    public SearchProxy getSearchProxy() {
        return mSearchFactory.createSearchProxy(this, mIndexFullName, mApiVersion);
    }
}
