/*
 * Holds the filter asset entries that Gson reads from the JSON key mFxAssetList. The field starts
 * as an empty list, and the getter returns that same list object.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.utils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Filter assets information
 */
public final class FilterItemAssetsInformation {
    @SerializedName("mFxAssetList")
    @NotNull
    private final List<FilterItemAssets> filterList = new ArrayList<>();

    @NotNull
    public final List<FilterItemAssets> getFilterList() {
        return filterList;
    }
}
