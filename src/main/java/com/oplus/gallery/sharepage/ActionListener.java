/*
 * Share dialog callbacks for item taps and long presses by position, reordering, and showing or
 * dismissing the detail dialog.
 */
package com.oplus.gallery.sharepage;

import android.content.pm.ResolveInfo;

import org.jetbrains.annotations.NotNull;

/**
 * interface listen share dialog action
 */
public interface ActionListener {

    void onItemClick(int itemPosition);

    void onItemLongClick(int itemPosition, @NotNull ResolveInfo info);

    void onOrderChanged();

    void onDetailDialogShow();

    void onDetailDialogDismiss();

}
