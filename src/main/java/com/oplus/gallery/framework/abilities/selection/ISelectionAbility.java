package com.oplus.gallery.framework.abilities.selection;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The ISelectionAbility interface.
 */
public interface ISelectionAbility extends AutoCloseable {
    /**
     * Create data source of ISelectionData.
     *
     * @param type the type of data source, see {@link DataSourceType}.
     * @param <T>  the type of item in data source.
     * @return the ISelectionData instance.
     */
    @NotNull
    <T> ISelectionData<T> createSelectionData(@NotNull DataSourceType type);

    /**
     * Destroy the ISelectionData instance created by {@link ISelectionAbility#createSelectionData(DataSourceType)}.
     *
     * @param selectionDataId the id of {@link ISelectionData#getSelectionDataId()}.
     */
    void destroySelectionData(int selectionDataId);

    /**
     * Get the ISelectionData instance created by {@link ISelectionAbility#createSelectionData(DataSourceType)}.
     *
     * @param selectionDataId the id of {@link ISelectionData#getSelectionDataId()}.
     * @param <T>             the type of item in data source.
     * @return the ISelectionData instance.
     */
    @Nullable
    <T> ISelectionData<T> getSelectionData(int selectionDataId);

    /**
     * The DataSourceType enum.
     */
    enum DataSourceType {
        /** The type of all album set. */
        TYPE_ALL_ALBUM_SET,

        /** The type of other album set. */
        TYPE_OTHER_ALBUM_SET,

        /** The type of memories album set. */
        TYPE_MEMORIES_ALBUM_SET,

        /** The type of person album set. */
        TYPE_PERSON_ALBUM_SET,

        /** The type of other person album set. */
        TYPE_OTHER_PERSON_ALBUM_SET,

        /** The type of local album. */
        TYPE_LOCAL_ALBUM,

        /** The type of recycle album. */
        TYPE_RECYCLE_ALBUM,

        /** The type of no built-in data source. */
        TYPE_NO_BUILTIN_DATA_SOURCE;

        /**
         * Returns the same cached list on every call and avoids the array copy that values() makes
         * each time.
         */
        @NotNull
        public static EnumEntries<DataSourceType> getEntries() {
            return $ENTRIES;
        }

        /**
         * Built once at class load from values(), in declaration order. Reordering the constants
         * changes this list and every ordinal.
         */
        private static final EnumEntries<DataSourceType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    }
}
