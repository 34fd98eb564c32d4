/*
 * Defines the contract that the retrieval classes implement: expose a typed list of requests and
 * run retrieval to produce matching responses over media id entries.
 */
package com.oplus.andes.photos.kit.search.ability;

import com.oplus.andes.photos.kit.search.data.AndesMediaIdEntry;
import com.oplus.andes.photos.kit.search.request.BaseRetrievalRequest;
import com.oplus.andes.photos.kit.search.request.RequestItemList;
import com.oplus.andes.photos.kit.search.request.ResponseItemList;
import com.oplus.andes.photos.kit.search.response.BaseRetrievalResponse;

/**
 * super ability interface of retrieval
 */
public interface RetrievalAbility<T extends BaseRetrievalRequest, R extends BaseRetrievalResponse<AndesMediaIdEntry,? extends BaseRetrievalRequest>> {
    RequestItemList<T> getRequests();

    /**
     * The shown implementations read their request list here, so it must be set first.
     */
    ResponseItemList<R> retrieve();
}
