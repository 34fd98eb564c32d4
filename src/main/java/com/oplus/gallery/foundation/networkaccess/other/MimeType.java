/*
 * Maps each body kind to its content-type string, which becomes an OkHttp MediaType when
 * requested.
 */
package com.oplus.gallery.foundation.networkaccess.other;

import okhttp3.MediaType;

/**
 * The content types of request bodies.
 */
public enum MimeType {
    JSON("application/json; charset=utf-8"),
    TEXT("text/plain; charset=utf-8"),
    FILE("application/octet-stream");

    private final String mType;

    MimeType(String type) {
        mType = type;
    }

    public MediaType getMediaType() {
        // The string is parsed again on each call.
        return MediaType.parse(mType);
    }
}
