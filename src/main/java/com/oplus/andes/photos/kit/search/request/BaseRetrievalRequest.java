/*
 * Holds the fields every retrieval request shares (raw query, completed query, request value and
 * entity type) and prints them for logs.
 */
package com.oplus.andes.photos.kit.search.request;

import androidx.annotation.NonNull;

import com.oplus.andes.photos.kit.utils.PhotoSearchUtils;

public abstract class BaseRetrievalRequest {

    /**
     * The search string of user input.
     */
    public String rawQuery;

    /**
     * The request string.
     */
    public String completedQuery;

    /**
     * The request value.
     */
    public String request;

    /**
     * Entity type, see PhotoSearchUtils.entityTypeName(int).
     */
    public int entityType;

    @NonNull
    @Override
    public String toString() {
        // The entity type is printed as its number followed by the name
        // PhotoSearchUtils.entityTypeName gives it, in parentheses.
        return "BaseRetrievalRequest{"
                + "mRequest='" + request + '\''
                + ", mRawQuery='" + rawQuery + '\''
                + ", mCompletedQuery='" + completedQuery + '\''
                + ", mEntityType=" + entityType + "(" + PhotoSearchUtils.entityTypeName(entityType) + ")"
                + '}';
    }
}
