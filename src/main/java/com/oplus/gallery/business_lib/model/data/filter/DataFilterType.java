/*
 * Constants for data filtering: each DataFilterProperty category has its own nested holder of int
 * values. The numbers repeat across holders, so VALUE_IMAGES is 2 under PropertyInnateValue but 1
 * under PropertyMediaTypeValue, and a value only means something next to its property.
 */
package com.oplus.gallery.business_lib.model.data.filter;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public final class DataFilterType {

    @NotNull
    public static final DataFilterType INSTANCE = new DataFilterType();

    public enum DataFilterProperty {
        INNATE, MEDIA_TYPE, OTHER;

        /**
         * Built once from values(), so getEntries hands back the same entries list on every call.
         */
        private static final EnumEntries<DataFilterProperty> ENTRIES = EnumEntriesKt.enumEntries(values());

        @NotNull
        public static EnumEntries<DataFilterProperty> getEntries() {
            return ENTRIES;
        }
    }

    /**
     * Values paired with INNATE; VALUE_ALL is 1, so no entry here is zero.
     */
    public static final class PropertyInnateValue {
        public static final int VALUE_ALL = 1;
        public static final int VALUE_IMAGES = 2;
        public static final int VALUE_VIDEOS = 3;
        public static final int VALUE_ONLY_LOCAL = 4;

        @NotNull
        public static final PropertyInnateValue INSTANCE = new PropertyInnateValue();
    }

    public static final class PropertyMediaTypeValue {
        public static final int VALUE_IMAGES = 1;
        public static final int VALUE_VIDEOS = 2;

        @NotNull
        public static final PropertyMediaTypeValue INSTANCE = new PropertyMediaTypeValue();
    }

    /**
     * Values paired with OTHER; it holds only VALUE_FAVORITES.
     */
    public static final class PropertyOtherValue {
        public static final int VALUE_FAVORITES = 1;

        @NotNull
        public static final PropertyOtherValue INSTANCE = new PropertyOtherValue();
    }
}
