/*
 * Pairs a DmpProxy with a client name and the IndexConfig that newIndexProvider builds for it; the
 * config starts null and is assigned after construction.
 */
package com.oplus.andes.photos.kit.search.component;

import com.oplus.dmp.sdk.index.config.IndexConfig;

public class IndexProvider {
    public final DmpProxy dmpProxy;
    public final String name;
    public IndexConfig indexConfig = null;

    public IndexProvider(DmpProxy dmpProxy, String name) {
        this.dmpProxy = dmpProxy;
        this.name = name;
    }
}
