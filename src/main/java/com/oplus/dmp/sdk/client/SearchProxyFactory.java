/*
 * Creates a SearchProxy bound to its owning client, its full index name and its API version.
 */
package com.oplus.dmp.sdk.client;

import com.oplus.dmp.sdk.search.engine.SearchProxy;

public class SearchProxyFactory {
    public SearchProxy createSearchProxy(SearchClient searchClient, String indexName, int api) {
        return new SearchProxy(searchClient, indexName, api);
    }
}
