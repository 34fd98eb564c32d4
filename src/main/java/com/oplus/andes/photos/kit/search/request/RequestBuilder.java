package com.oplus.andes.photos.kit.search.request;

/**
 * Create request
 */
public interface RequestBuilder<D, T extends BaseRetrievalRequest> {
}
