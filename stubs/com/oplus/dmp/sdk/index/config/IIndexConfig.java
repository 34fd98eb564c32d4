// Stand-in for the search SDK's index configuration interface (IndexConfig implements it).
package com.oplus.dmp.sdk.index.config;

public interface IIndexConfig {
}
