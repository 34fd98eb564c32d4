package com.oplus.gallery.framework.abilities.selection;

/**
 * The listener of item's state change.
 */
public interface OnSelectionListener {
    /**
     * When item's state changed, will call this function.
     *
     * @param selectionDataId the id of {@link ISelectionData#getSelectionDataId()}.
     * @param position the position of the item whose state changed. Must be the position in the original dataset.
     * @param isSelected the new state of item. True means selected. False means unselected.
     */
    void onSelectionChanged(int selectionDataId, int position, boolean isSelected);

    /**
     * When select or unselect all items, will call this function.
     *
     * @param selectionDataId the id of {@link ISelectionData#getSelectionDataId()}.
     * @param isSelected the all state of current dataset. True means selected. False means unselected.
     */
    void onAllSelectionsChanged(int selectionDataId, boolean isSelected);

    /**
     * When the dataset is changed, will call this function.
     *
     * @param selectionDataId the id of {@link ISelectionData#getSelectionDataId()}.
     */
    void onSelectionDataSetChanged(int selectionDataId);
}
