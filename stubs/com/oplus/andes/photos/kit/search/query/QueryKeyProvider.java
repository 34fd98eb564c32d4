// Stand-in for the search kit's provider of the three key queries whose results the search filter merges or subtracts; no key query is known here, so each answers none and no group is merged.
package com.oplus.andes.photos.kit.search.query;

import com.oplus.andes.photos.kit.search.data.PrivateData;

public final class QueryKeyProvider {
    private QueryKeyProvider() {
    }

    /** The completed query whose result takes in the recognised-word result. */
    public static PrivateData getFirstKey() {
        return null;
    }

    /** The index entity query whose result loses the recognised-word result. */
    public static PrivateData getSecondKey() {
        return null;
    }

    /** The recognised-word query. */
    public static PrivateData getThirdKey() {
        return null;
    }
}
