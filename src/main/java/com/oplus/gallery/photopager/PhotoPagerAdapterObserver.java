package com.oplus.gallery.photopager;

import org.jetbrains.annotations.NotNull;

/**
 * Used to observe the photo slot changes.
 */
public interface PhotoPagerAdapterObserver {
    /**
     * Called when the photo slot changes.
     *
     * @param slot the changed photo slot.
     */
    void onSlotInvalidated(int slot);

    /**
     * Called when the photo slot changes in a batch.
     *
     * @param start start slot of the changes
     * @param count count of the changes
     */
    void onSlotBatchChanged(int start, int count);

    /**
     * Called when the photo slot is removed.
     *
     * @param start start slot of the removal
     * @param count count of the changes
     */
    void onSlotBatchRemoved(int start, int count);

    /**
     * Called when the photo slot is inserted.
     *
     * @param start start slot of the insertion
     * @param count count of the changes
     */
    void onSlotBatchInserted(int start, int count);

    /**
     * Called when a bunch of adapter events are finished.
     * <p>
     * Adapter will call back the method after multiple data events to notify the handler that
     * you can do your long-time operations (for example, compute the motion target and perform the
     * animation).
     */
    void onSlotBatchEventFinished();

    /**
     * Called when the photo slots moved.
     *
     * @param start     start slot of the changes
     * @param itemCount the number of slots moved
     */
    void onSlotMoved(int start, int itemCount);

    /**
     * Called when the whole dtaset changes.
     */
    void onDataSetChanged();

    /**
     * Called when the whole data set has been invalidated.
     */
    void onDataSetInvalidated();

    /**
     * Default body for onSlotBatchEventFinished. Implementers with no deferred work can delegate
     * here and do nothing. Every other method has no default and must be implemented.
     */
    final class DefaultImpls {
        public static void onSlotBatchEventFinished(@NotNull PhotoPagerAdapterObserver observer) {
        }
    }
}
