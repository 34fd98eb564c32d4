/*
 * Wraps a list of requests of one BaseRetrievalRequest subtype, starting as an empty list.
 */
package com.oplus.andes.photos.kit.search.request;

import java.util.ArrayList;
import java.util.List;

public class RequestItemList<T extends BaseRetrievalRequest> {

    /**
     * Request Item List.
     */
    public List<T> items = new ArrayList<>();
}
