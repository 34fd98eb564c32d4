/*
 * Marks a type that can report a non-null list of integer bucket ids.
 */
package com.oplus.gallery.business_lib.model.sortablemodel.sort;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface Mergeable {
    @NotNull
    List<Integer> getBucketIds();
}
