/*
 * Picks a request builder from an integer type: 0 throws NullPointerException, 2 gives
 * DmpRequestBuilder, 3 gives DmpRequestBuilderProvider, and any other value gives an
 * SqliteRequestBuilder.
 */
package com.oplus.andes.photos.kit.search.request;

public class RequestBuilderFactory {

    public static RequestBuilder create(int type) {
        if (type == 0) {
            throw new NullPointerException();
        }
        switch (type - 1) {
            case 1:
                return new DmpRequestBuilder();
            case 2:
                return new DmpRequestBuilderProvider();
            default:
                return new SqliteRequestBuilder();
        }
    }
}
