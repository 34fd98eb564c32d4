/*
 * Contract for a filter that holds a set of int values for each DataFilterProperty, with values
 * taken from that property's holder in DataFilterType.
 */
package com.oplus.gallery.business_lib.model.data.filter;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface IDataFilter {

    void addFilter(@NotNull DataFilterType.DataFilterProperty property, int value);

    void removeFilter(@NotNull DataFilterType.DataFilterProperty property, int value);

    @NotNull
    Map<DataFilterType.DataFilterProperty, Set<Integer>> getAllFilters();

    void clearAllFilters();
}
