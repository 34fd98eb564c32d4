// Stand-in for the search kit's query entry types: 0 is the whole query as typed (QueryParser adds it with type 0),
// 1 the corrected query.
package com.oplus.andes.photos.kit.search.ability;

public final class QueryConstant {
    public static final int QUERY_TYPE_ALL = 0;
    public static final int QUERY_TYPE_CORRECTED = 1;

    private QueryConstant() {
    }
}
