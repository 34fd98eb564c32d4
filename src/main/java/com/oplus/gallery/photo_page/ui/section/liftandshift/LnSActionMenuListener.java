/*
 * Callbacks for an LnS action menu: creation with its menu, item clicks by id, and destruction
 * with the ActionMode.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift;

import android.view.ActionMode;
import android.view.Menu;

import androidx.annotation.IdRes;

import org.jetbrains.annotations.NotNull;

public interface LnSActionMenuListener {
    void onActionMenuCreate(@NotNull LnSActionMenu ui, @NotNull Menu menu);

    boolean onMenuItemClick(@IdRes int menuId);

    void onActionMenuDestroy(@NotNull ActionMode actionMode);
}
