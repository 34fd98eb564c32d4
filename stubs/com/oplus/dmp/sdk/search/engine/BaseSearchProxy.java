// Stand-in for the search SDK's search client base class (SearchProxy extends it).
package com.oplus.dmp.sdk.search.engine;

public abstract class BaseSearchProxy {
}
