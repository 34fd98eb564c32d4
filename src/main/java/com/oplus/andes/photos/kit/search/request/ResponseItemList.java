/*
 * Wraps a list of retrieval responses that carry AndesMediaIdEntry results and are tied to a
 * BaseRetrievalRequest subtype; the list starts empty.
 */
package com.oplus.andes.photos.kit.search.request;

import com.oplus.andes.photos.kit.search.data.AndesMediaIdEntry;
import com.oplus.andes.photos.kit.search.response.BaseRetrievalResponse;

import java.util.ArrayList;
import java.util.List;

public class ResponseItemList<R extends BaseRetrievalResponse<AndesMediaIdEntry, ? extends BaseRetrievalRequest>> {

    /**
     * Response Item List.
     */
    public List<R> items = new ArrayList<>();
}
