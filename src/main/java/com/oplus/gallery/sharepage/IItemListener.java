/*
 * Callback pair for a tap or long press on a list item, identified by position.
 */
package com.oplus.gallery.sharepage;

public interface IItemListener {
    void onItemClick(int position);

    void onItemLongClick(int position);
}
