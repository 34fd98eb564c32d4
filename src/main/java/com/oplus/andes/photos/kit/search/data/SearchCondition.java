/*
 * Groups the inputs of one search: a keyword plus three RequestItemList fields holding
 * SqliteRequest, DmpRetrievalRequest and MultiModalRequest items, each created empty when the
 * object is built.
 */
package com.oplus.andes.photos.kit.search.data;

import com.oplus.andes.photos.kit.search.request.DmpRetrievalRequest;
import com.oplus.andes.photos.kit.search.request.MultiModalRequest;
import com.oplus.andes.photos.kit.search.request.RequestItemList;
import com.oplus.andes.photos.kit.search.request.SqliteRequest;

/**
 * SearchCondition
 */
public class SearchCondition {
    public String keyword;

    public RequestItemList<SqliteRequest> termFilters = new RequestItemList<>();

    public RequestItemList<DmpRetrievalRequest> dateFilters = new RequestItemList<>();

    public RequestItemList<MultiModalRequest> personFilters = new RequestItemList<>();
}
