/*
 * Holds one query completion suggestion: the raw text typed, the completed query, and the entity
 * it resolved to. Equality and hash code use only the entity type and value. So two completions
 * from different raw queries that resolve to the same entity are duplicates in sets and maps.
 */
package com.oplus.andes.photos.kit.search.data;

import androidx.annotation.NonNull;

import com.oplus.andes.photos.kit.utils.PhotoSearchUtils;

import java.util.Objects;

/**
 * QueryCompletionEntry
 */
public class QueryCompletionEntry {

  /**
   * completed query
   */
  public final String mCompletedQuery;

  /**
   * entity type(int from CompletionType)
   */
  public final int mEntityType;

  /**
   * entity value
   */
  public final String mEntityValue;

  /**
   * raw query
   */
  public final String mRawQuery;

  /**
   * QueryCompletionEntry
   */
  public QueryCompletionEntry(String completedQuery, int entityType, String entityValue,
      String rawQuery) {
    mCompletedQuery = completedQuery;
    mEntityType = entityType;
    mEntityValue = entityValue;
    mRawQuery = rawQuery;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    QueryCompletionEntry that = (QueryCompletionEntry) o;
    // The two query strings are ignored here; hashCode uses the same two fields, which keeps equal
    // objects at equal hash codes.
    return mEntityType == that.mEntityType && Objects.equals(mEntityValue,
        that.mEntityValue);
  }

  @Override
  public int hashCode() {
    return Objects.hash(mEntityType, mEntityValue);
  }

  @NonNull
  @Override
  public String toString() {
    return "QueryCompletionEntry{"
        + "rawQuery=" + mRawQuery
        + ", completedQuery=" + mCompletedQuery
        + ", entityType=" + mEntityType
        + "("
        + PhotoSearchUtils.entityTypeName(mEntityType)
        + "), entityValue="
        + mEntityValue
        + '}';
  }
}
