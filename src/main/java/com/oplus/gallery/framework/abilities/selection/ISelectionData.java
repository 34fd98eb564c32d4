package com.oplus.gallery.framework.abilities.selection;

import android.os.Bundle;

import androidx.annotation.WorkerThread;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * The ISelectionData interface.
 *
 * @param <T> the type of item.
 */
public interface ISelectionData<T> {
    /** Key of the image total count. */
    @NotNull
    String IMAGE_TOTAL_COUNT = "image_total_count";
    /** Key of the video total count. */
    @NotNull
    String VIDEO_TOTAL_COUNT = "video_total_count";

    /**
     * Companion object.
     */
    @NotNull
    Companion companion = Companion.INSTANCE;

    /**
     * Get unique number to identify this ISelectionData.
     *
     * @return int number.
     */
    int getSelectionDataId();

    /**
     * Register listener of item's state change.
     *
     * @param listener the listener.
     */
    void registerOnSelectionListener(@NotNull OnSelectionListener listener);

    /**
     * Unregister listener of item's state change.
     *
     * @param listener the listener.
     */
    void unregisterOnSelectionListener(@NotNull OnSelectionListener listener);

    /**
     * Add item to selected items. If the item had been added before, will return false.
     *
     * @param item     the item of T type.
     * @param position the position of item. Must be the position in the original dataset.
     * @return true if add success.
     */
    boolean selectItem(T item, int position);

    /**
     * Remove item from selected items, return false if remove failure.
     *
     * @param item     the item of T type.
     * @param position the position of item. Must be the position in the original dataset.
     * @return true if remove success.
     */
    boolean unselectItem(T item, int position);

    /**
     * Add an item set to selected items.
     *
     * @param items the item set.
     * @return true if add items success.
     */
    boolean selectItems(@NotNull Set<? extends T> items);

    /**
     * Remove an item set from selected items.
     *
     * @param items the item set.
     * @return true if remove items success.
     */
    boolean unselectItems(@NotNull Set<? extends T> items);

    /**
     * Query if the item is selected.
     *
     * @param item the item.
     * @return true if is selected.
     */
    boolean isItemSelected(T item);

    /**
     * Query the counts of items in the data source.
     *
     * @return the counts.
     */
    @WorkerThread
    @NotNull
    Bundle queryCountsFromDataSource();

    /**
     * Get count of selected items.
     *
     * @return the count of selected.
     */
    int getSelectedItemCount();

    /**
     * Get set of selected items.
     *
     * @return the item set.
     */
    @NotNull
    Set<T> getSelectedItems();

    /**
     * Clear all selected items.
     */
    void clear();

    /**
     * Select all items.
     */
    void selectAllItems();

    /**
     * Unselect all items. Remove all selected items from the list.
     */
    void unselectAllItems();

    /**
     * Submit all selected items.
     *
     * @param outPut the callback of output.
     */
    void submit(@NotNull Function1<? super Set<? extends T>, Unit> outPut);


    /**
     * The Companion object.
     */
    final class Companion {
        /** Key of the image total count. */
        @NotNull
        public static final String IMAGE_TOTAL_COUNT = ISelectionData.IMAGE_TOTAL_COUNT;
        /** Key of the video total count. */
        @NotNull
        public static final String VIDEO_TOTAL_COUNT = ISelectionData.VIDEO_TOTAL_COUNT;

        /**
         * The single shared instance that the interface field companion points to. Its two keys
         * are the same strings as the interface's IMAGE_TOTAL_COUNT and VIDEO_TOTAL_COUNT, so both
         * access paths name the same keys.
         */
        public static final Companion INSTANCE = new Companion();
    }
}
