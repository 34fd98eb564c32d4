/*
 * Creates a SearchClient for an explicit package name rather than the one from the SDK context.
 */
package com.oplus.dmp.sdk.client;

public class SearchClientFactory {
    public SearchClient createSearchClient(String packageName, String indexShortenName, int api) {
        return new SearchClient(packageName, indexShortenName, api);
    }
}
