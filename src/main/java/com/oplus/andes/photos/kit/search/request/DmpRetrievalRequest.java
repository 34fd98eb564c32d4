/*
 * Adds the search expression and filter list that DmpRequestBuilder fills; either stays null when
 * nothing applies.
 */
package com.oplus.andes.photos.kit.search.request;

import com.oplus.dmp.sdk.search.bean.Filter;
import com.oplus.dmp.sdk.search.bean.SearchExpr;

import java.util.List;

public class DmpRetrievalRequest extends BaseRetrievalRequest {

    /**
     * Filter list.
     */
    public List<Filter> filters;

    /**
     * DMP SearchExpr.
     */
    public SearchExpr searchExpr;
}
