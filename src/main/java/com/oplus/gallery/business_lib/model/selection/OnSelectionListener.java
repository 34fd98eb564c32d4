package com.oplus.gallery.business_lib.model.selection;

/**
 * Adds a per-item callback to OnSelectionCallback, called when one index changes its selected
 * state.
 */
public interface OnSelectionListener<Data> extends OnSelectionCallback<Data> {
    /**
     * call back when select state change
     *
     * @param index 下标
     * @param isSelected 选中状态
     */
    void onSelectItemChange(int index, boolean isSelected);
}
