/*
 * Predicate that keeps a query completion entry when the parser matches it against a fixed
 * keyword, type and label.
 */
package com.oplus.aiunit.vision;

import com.oplus.andes.photos.kit.search.data.QueryCompletionEntry;
import com.oplus.andes.photos.kit.search.query.QueryParser;

import java.util.function.Predicate;

public final class QueryCompletionFilter implements Predicate {

    public final QueryParser query;
    public final String keyword;
    public final int type;
    public final String label;

    @Override
    public final boolean test(Object obj) {
        // Each tested element must be a QueryCompletionEntry; anything else throws
        // ClassCastException.
        return this.query.matchesEntry((QueryCompletionEntry) obj, this.keyword, this.type, this.label);
    }

    public QueryCompletionFilter(QueryParser query, String keyword, int type, String label) {
        this.query = query;
        this.keyword = keyword;
        this.type = type;
        this.label = label;
    }
}
