package com.oplus.gallery.photopager

/**
 * Used to observe the photo slot changes.
 */
interface PhotoPagerAdapterObserver {
    /**
     * Called when the photo slot changes.
     *
     * @param slot the changed photo slot.
     */
    fun onSlotInvalidated(slot: Int)

    /**
     * Called when the photo slot changes in a batch.
     *
     * @param start start slot of the changes
     * @param count count of the changes
     */
    fun onSlotBatchChanged(start: Int, count: Int)

    /**
     * Called when the photo slot is removed.
     *
     * @param start start slot of the removal
     * @param count count of the changes
     */
    fun onSlotBatchRemoved(start: Int, count: Int)

    /**
     * Called when the photo slot is inserted.
     *
     * @param start start slot of the insertion
     * @param count count of the changes
     */
    fun onSlotBatchInserted(start: Int, count: Int)

    /**
     * Called when a bunch of adapter events are finished.
     * <p>
     * Adapter will call back the method after multiple data events to notify the handler that
     * you can do your long-time operations (for example, compute the motion target and perform the
     * animation).
     */
    fun onSlotBatchEventFinished() {}

    /**
     * Called when the photo slots moved.
     *
     * @param start     start slot of the changes
     * @param itemCount the number of slots moved
     */
    fun onSlotMoved(start: Int, itemCount: Int)

    /**
     * Called when the whole dtaset changes.
     */
    fun onDataSetChanged()

    /**
     * Called when the whole data set has been invalidated.
     */
    fun onDataSetInvalidated()
}
