/*
 * Creates a new IndexProxy for the given full index name on each call.
 */
package com.oplus.dmp.sdk.client;

import com.oplus.dmp.sdk.index.IndexProxy;

public class IndexProxyFactory {

    public IndexProxy createIndexProxy(String name, int api) {
        return new IndexProxy(name);
    }
}
