/*
 * Binds RequestBuilder to QueryParseData input and MultiModalRequest output, declaring no members.
 */
package com.oplus.andes.photos.kit.search.request;

import com.oplus.andes.photos.kit.search.data.QueryParseData;

public class DmpRequestBuilderProvider implements RequestBuilder<QueryParseData, MultiModalRequest> {

}
